/*
 * Calls InterchangeProperties.generate with arrays that pair a folder with a doctype, and captures
 * what it prints. It checks the property lines printed for the schema and schematron folders, and
 * that a folder with nothing in it prints none. It then puts those lines into validate.properties
 * for an InterchangeValidateMain run, to show that the schema rejects one document and accepts
 * another. A last test checks that an unpaired array is refused.
 */
package com.ibm.dk.ecs.globals.interchange.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dk.ecs.globals.interchange.InterchangeValidateMain;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * InterchangeProperties.generate on a schema folder and a schematron folder; the lines it prints,
 * added to validate.properties, switch schema validation on for InterchangeValidateMain.
 */
class InterchangePropertiesTest
{
    /**
     * KEY is NS with each ':' turned into '_' and lower-cased, as in the printed lines the test
     * expects.
     */
    static final String NS = "urn:oasis:names:specification:ubl:schema:xsd:Invoice-2";
    static final String KEY = "urn_oasis_names_specification_ubl_schema_xsd_invoice-2";

    @TempDir
    Path dir;

    /**
     * System.out is swapped for a buffer and put back in finally, so output after a throwing call,
     * as in rejectsUnpairedArguments, still reaches the console.
     */
    static String generate(String[] schemas, String[] schematrons)
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            InterchangeProperties.generate(schemas, schematrons);
        } finally {
            System.setOut(stdout);
        }
        // Carriage returns are dropped so the expected lines can use \n on any platform.
        return out.toString().replace("\r", "");
    }

    @Test
    void printsLinesForSchemasFound() throws Exception
    {
        Path xsd = Files.createDirectories(dir.resolve("ubl2")).resolve("Invoice.xsd");
        // The schema allows Invoice to hold only optional elements from other namespaces, so an
        // empty Invoice is valid and an ID in NS is not.
        Files.writeString(xsd, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + NS
            + "\" elementFormDefault=\"qualified\"><xs:element name=\"Invoice\"><xs:complexType><xs:sequence>"
            + "<xs:any processContents=\"skip\" namespace=\"##other\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>");
        Path xsl = Files.createDirectories(dir.resolve("schematron")).resolve("Invoice.xsl");
        Files.writeString(xsl, "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:doc=\"" + NS + "\"/>");

        // Each array is in pairs, a folder then a doctype; the "none" folder does not exist, and
        // the test expects no lines from it.
        String out = generate(new String[] {xsd.getParent().toString(), "UBL2.0", dir.resolve("none").toString(), "OIOXML"},
            new String[] {xsl.getParent().toString(), "UBL2.0"});

        String lines = KEY + " " + xsd + "\n" + KEY + "_file file://" + xsd + "\n" + KEY + "_ns " + NS + "\n" + KEY + "_doctype UBL2.0\n";
        assertTrue(out.contains(lines), out);
        assertTrue(out.contains(KEY + "_schematron " + xsl + "\n"), out);
        // With limit -1, five occurrences give six pieces, and 6 - 2 = 4; this means exactly the
        // four schema lines plus one schematron line.
        assertEquals(4, out.split(KEY, -1).length - 2, out);

        Path work = Files.createDirectories(dir.resolve("work"));
        Files.copy(Path.of("InterchangeXMLConfig.xml"), work.resolve("InterchangeXMLConfig.xml"));
        // Schema checks are on, and the printed lines tell the run where the UBL schema is and
        // which doctype it maps to.
        Files.writeString(work.resolve("validate.properties"), "schema.validate=true\n" + lines);
        Path in = Files.createDirectories(dir.resolve("in"));
        Files.writeString(in.resolve("bad.xml"), "<?xml version=\"1.0\"?><Invoice xmlns=\"" + NS + "\"><ID/></Invoice>");
        Files.writeString(in.resolve("good.xml"), "<?xml version=\"1.0\"?><Invoice xmlns=\"" + NS + "\"/>");
        Object[] run = com.ibm.dk.ecs.globals.interchange.InterchangeValidateMainTest.run(work.toFile(),
            InterchangeValidateMain.class.getName(), "-f" + in);
        assertEquals(1, run[0], (String) run[1]);
        // bad.xml must fail with the schema's unexpected-element error, while good.xml is still
        // reported as UBL2; one failure makes the exit code 1.
        assertTrue(((String) run[1]).contains("SAXParseException:cvc-complex-type.2.4.a"), (String) run[1]);
        assertTrue(((String) run[1]).contains("good.xml\nDatatype UBL2; Data size"), (String) run[1]);
    }

    @Test
    void rejectsUnpairedArguments()
    {
        // A one-element schema array has a folder without a doctype, and generate must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> generate(new String[] {dir.toString()}, null));
    }
}
