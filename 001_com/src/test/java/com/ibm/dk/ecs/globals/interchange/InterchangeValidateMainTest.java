/*
 * Tests InterchangeValidateMain run as a child JVM on folders of sample files, and
 * ECInterchangeData directly on data in memory. The constants are minimal interchanges in several
 * formats, and each test makes broken variants by string replacement. The child-run checks count
 * fixed phrases in the output or report. The parameterized test compares the response code and
 * message for each kind of broken envelope. run is public and static, and
 * InterchangePropertiesTest reuses it.
 */
package com.ibm.dk.ecs.globals.interchange;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * InterchangeValidateMain as its users start it (a JVM of its own, from the runtime folder that
 * holds validate.properties and InterchangeXMLConfig.xml), then the format rules' error paths.
 */
public class InterchangeValidateMainTest
{
    /**
     * One EDIFACT interchange holding one message; UNT+3 counts its segments UNH, BGM and UNT, and
     * UNZ+1 counts its one message.
     */
    static final String EDIFACT = "UNB+UNOA:3+SENDER+RECEIVER+200101:1200+REF1'UNH+1+ORDERS:D:96A:UN'BGM+220+1'UNT+3+1'UNZ+1+REF1'";
    /**
     * A fixed-width X12 ISA header ending in the ~ segment terminator; each test adds its own GS
     * and IEA lines.
     */
    static final String ISA = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *200101*1200*U*00401*000000001*0*P*>~\n";
    /**
     * A TRADACOMS STX header followed by one message start; each test appends its own MTR and END
     * trailers.
     */
    static final String STX = "STX=ANA:1+5000000000000:SENDER+5000000000001:RECEIVER+200101:120000+REF1'\nMHD=1+ORDHDR:9'\nTYP=0430+NEW-ORDERS'\n";
    static final String OIO = "<?xml version=\"1.0\"?><Invoice xmlns=\"http://rep.oio.dk/ubl/xml/schemas/0p71/pie/\""
        + " xmlns:com=\"http://rep.oio.dk/ubl/xml/schemas/0p71/common/\"><com:ID>INV1</com:ID><com:TypeCode>PIE</com:TypeCode>"
        + "<com:BuyerParty><com:ID schemeID=\"EAN\">5790000000002</com:ID></com:BuyerParty></Invoice>";
    /**
     * OIO and UBL both use an Invoice root and differ only in namespace, so the type must come
     * from the namespace.
     */
    static final String UBL = "<?xml version=\"1.0\"?><Invoice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:Invoice-2\""
        + " xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\"><cbc:ID>INV1</cbc:ID></Invoice>";

    @TempDir
    Path dir;

    /** Runs the main class in a JVM of its own in the given folder; returns its exit code and output. */
    public static Object[] run(File workdir, String main, String... args) throws Exception
    {
        // The child runs the given main class with the test JVM's own java binary and class path.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).directory(workdir).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child never blocks on a full pipe; stderr is
        // merged in and decoded with the platform charset.
        String out = new String(p.getInputStream().readAllBytes());
        // Index 0 holds the exit code as an Integer, and index 1 the output text.
        return new Object[] {p.waitFor(), out};
    }

    static int count(String text, String part)
    {
        // Pattern.quote makes the part match literally, and limit -1 keeps trailing empty pieces:
        // count("a;b;", ";") splits into "a", "b", "" and gives 3 - 1 = 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void reportsEachFileWithExitCode() throws Exception
    {
        // Seven valid files, one for each data type checked below, with g.bin holding raw non-text
        // bytes.
        Path valid = Files.createDirectories(dir.resolve("valid"));
        Files.writeString(valid.resolve("a.edi"), EDIFACT);
        Files.writeString(valid.resolve("b.x12"), ISA + "GS*PO~\nIEA*1*000000001~\n");
        // MTR=3 counts the message's MHD, TYP and MTR segments, and END=1 its one message.
        Files.writeString(valid.resolve("c.txt"), STX + "MTR=3'\nEND=1'\n");
        Files.writeString(valid.resolve("d.xml"), OIO);
        Files.writeString(valid.resolve("e.xml"), UBL);
        Files.writeString(valid.resolve("f.xml"), "<?xml version=\"1.0\"?><note/>");
        Files.write(valid.resolve("g.bin"), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2});
        Path invalid = Files.createDirectories(dir.resolve("invalid"));
        // Each invalid file breaks one thing: UNZ counts two messages, the X12 lacks IEA, the STX
        // lacks MTR, the UBL lacks its end tag, and g.bin is empty.
        Files.writeString(invalid.resolve("a.edi"), EDIFACT.replace("UNZ+1", "UNZ+2"));
        Files.writeString(invalid.resolve("b.x12"), ISA + "GS*PO~\n");
        Files.writeString(invalid.resolve("c.txt"), STX + "END=1'\n");
        Files.writeString(invalid.resolve("d.xml"), UBL.replace("</Invoice>", ""));
        Files.write(invalid.resolve("g.bin"), new byte[0]);

        // Runs from ".", the folder that holds validate.properties and InterchangeXMLConfig.xml;
        // the folder follows -f with no space.
        Object[] ok = run(new File("."), InterchangeValidateMain.class.getName(), "-f" + valid);
        String out = (String) ok[1];
        assertEquals(0, ok[0], out);
        for (String type : new String[] {"EDIFACT", "ANSIX12", "TRADACOMS", "OIOXML", "UBL2", "XML", "BINARY"}) {
            assertTrue(out.contains("Datatype " + type + ";"), type + " in " + out);
        }
        // The output must hold seven successes, one for each file.
        assertEquals(7, count(out, "Validation SUCCESFUL"), out);

        Path log = dir.resolve("log/report.txt");
        // -l sends the report to a file in a log folder that did not exist before the run; exit
        // code 1 means at least one file failed.
        Object[] bad = run(new File("."), InterchangeValidateMain.class.getName(), "-f" + invalid, "-l" + log);
        String report = Files.readString(log);
        assertEquals(1, bad[0], report);
        // Five failures are expected, one for each invalid file, each with the message listed
        // next.
        assertEquals(5, count(report, "Validation FAILED on file"), report);
        for (String message : new String[] {"Interchange trailer count mismatch (count=1,tr=2)", "Interchange trailer missing",
            "Document trailer missing", "XML document structures must start and end within the same entity", "ECInterchangeData must be validate"}) {
            assertTrue(report.contains(message), message + " in " + report);
        }
    }

    @Test
    void appliesEachNumberedSchematronInTurn() throws Exception
    {
        // The keys are this prefix plus 1 and 2; the input below carries CustomizationID C1 to
        // match the C1# part.
        String key = "C1#urn_oasis_names_specification_ubl_schema_xsd_invoice-2_schematron_";
        // A stylesheet that always outputs the given fixed content, so the first gives an empty
        // Result and the second one Error.
        String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">%s</xsl:template></xsl:stylesheet>";
        Path first = Files.writeString(dir.resolve("first.xsl"), String.format(xsl, "<Result/>"));
        Path second = Files.writeString(dir.resolve("second.xsl"), String.format(xsl, "<Result><Error><description>second rule</description></Error></Result>"));
        Path work = Files.createDirectories(dir.resolve("work"));
        Files.copy(Path.of("InterchangeXMLConfig.xml"), work.resolve("InterchangeXMLConfig.xml"));
        // Schema checks are off and schematron checks are on; the lines with a space as separator
        // are still read as key and value by Properties.
        Files.writeString(work.resolve("validate.properties"), "schema.validate=false\nschematron.validate=true\n"
            + "urn_oasis_names_specification_ubl_schema_xsd_invoice-2_doctype UBL2.0\n" + key + "1 " + first + "\n" + key + "2 " + second + "\n");
        Path in = Files.writeString(dir.resolve("a.xml"), UBL.replace("<cbc:ID>", "<cbc:CustomizationID>C1</cbc:CustomizationID><cbc:ID>"));

        Object[] run = run(work.toFile(), InterchangeValidateMain.class.getName(), "-f" + in);
        // Exit code 1 with the second stylesheet's description shows both numbered stylesheets
        // were applied, not just the first.
        assertEquals(1, run[0], (String) run[1]);
        assertTrue(((String) run[1]).contains("Exception:Error: second rule"), (String) run[1]);
    }

    /**
     * Each row is data, then expected response code, then message, split on '|'; '"' is the quote
     * character so the EDIFACT apostrophes are not read as CSV quotes.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '"', value = {
        "UNB+UNOC:3+SENDER+RECEIVER+200101:1200+REF1'UNZ+0+REF1'|0010|Incomplete, UNA is missing",
        "UNB+UNOA:3++RECEIVER+200101:1200+REF1'UNZ+0+REF1'|0026|Mandatory element UNB_SNDR_1 missing",
        "UNB+UNOA:3+SENDER+RECEIVER+200101:1200+REFERENCE123456'UNZ+0+REF1'|0030|Length of element UNB_SNRF_1 to long (15/14)",
        "UNB+UNOA:3+SENDER+RECEIVER+200101:1200+REF1'UNH+1+ORDERS'UNT+2+2'UNZ+1+REF1'|0026|Document trailer reference not equal to header (hd=1,tr=2)",
        "UNB+UNOA:3+SENDER+RECEIVER+200101:1200+REF1'UNH+1+ORDERS'UNT+3+1'UNZ+1+REF1'|0026|Document trailer segment count mismatch (count=2,tr=3)",
        "UNB+UNOA:3+SENDER+RECEIVER+200101:1200+REF1'UNT+1+1'UNZ+0+REF1'|0010|Document trailer without header",
        "UNB+UNOA:3+SENDER+RECEIVER+200101:1200+REF1'UNH+1+ORDERS'UNZ+1+REF1'|0010|document trailer missing",
        "UNB+UNOA:3+SENDER+RECEIVER+200101:1200+REF1'UNZ+0+REF2'|0007|Interchange trailer sender-reference not equal to header (hd=REF1,tr=REF2)",
        "STX=ANA:1++5000000000001+200101:120000+REF1'END=0'|0026|Mandatory element STX_SNDR_1 missing",
        "STX=ANA:1+SENDERSENDER123+RECEIVER+200101:120000+REF1'END=0'|0030|Length of element STX_SNDR_1 to long (15/14)",
        "STX=ANA:1+SENDER+RECEIVER+200101:120000+REF1'MTR=1'END=0'|0010|Document trailer without header",
        "STX=ANA:1+SENDER+RECEIVER+200101:120000+REF1'END=X'|0010|Interchange trailer count mismatch (count=0)",
        "STX=ANA:1+SENDER+RECEIVER+200101:120000+REF1'MHD=1+ORDHDR:9'TYP=0430+NEW-ORDERS'MTR=3'MHD=2+ORDERS:9'MTR=2'END=3'|0011|Interchange trailer count mismatch (count=2,tr=3)"})
    void rejectsBrokenInterchange(String data, String code, String message) throws Exception
    {
        // The data is turned into bytes with the platform charset, which is enough for these ASCII
        // rows.
        ECInterchangeData eci = ECInterchangeData.create(data.getBytes());

        assertFalse(eci.validate());
        assertEquals(code, eci.getInterchange().getRespCode());
        assertEquals(message, eci.getInterchange().getRespMessage());
    }

    @Test
    void readsEdifactWithTheSegmentTerminatorItsUnaNames() throws Exception
    {
        // The UNA string sets the separators, here with ~ as segment terminator, so every
        // apostrophe becomes ~; with UNA present, UNOC is accepted, unlike the first parameterized
        // row.
        ECInterchangeData eci = ECInterchangeData.create(("UNA:+.? ~" + EDIFACT.replace("UNB+UNOA", "UNB+UNOC").replace('\'', '~')).getBytes());

        assertTrue(eci.validate(), eci.getInterchange().getRespMessage());
        assertEquals("SENDER", eci.getSNDR());
    }

    @Test
    void acceptsX12AfterBlankLine() throws Exception
    {
        // A blank CRLF line before ISA must be skipped, leaving one interchange whose sender is
        // read from the header.
        ECInterchangeData eci = ECInterchangeData.create(("\r\n" + ISA + "GS*PO~\nIEA*1*000000001~\n").getBytes());

        assertTrue(eci.validate());
        assertEquals(1, eci.size());
        assertEquals("SENDER", eci.getSNDR());
    }

    @Test
    void splitsBinaryTailFromInterchange() throws Exception
    {
        byte[] tail = {(byte) 0x89, 'P', 'N', 'G'};
        // ISO-8859-1 maps each byte to one char and back, so the tail bytes survive the String
        // round trip unchanged.
        byte[] data = (EDIFACT + new String(tail, "ISO-8859-1")).getBytes("ISO-8859-1");
        ECInterchangeData eci = ECInterchangeData.create(data);

        assertTrue(eci.validate());
        // The parts are written as temporary files in dir with prefix "in" and suffix "edi": first
        // the interchange text, then the tail bytes.
        File[] parts = eci.splitToTempFiles(dir.toString(), "in", "edi");

        assertEquals(2, parts.length);
        assertEquals(EDIFACT, Files.readString(parts[0].toPath()));
        assertArrayEquals(tail, Files.readAllBytes(parts[1].toPath()));
    }
}
