package com.ibm.dk.dps.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CPreProcessorStreamTest
{
    @TempDir
    Path dir;

    @Test
    void preprocessesFileIntoOutput() throws Exception
    {
        Path inc = Files.createDirectories(dir.resolve("inc"));
        Files.writeString(inc.resolve("defs.h"), "#define GREETING \"hi\"\nint hidden;\n");
        Path in = Files.writeString(dir.resolve("main.c"),
            "#define N 10\n#include \"defs.h\"\nint a[N];\n#ifdef N\nchar *s = GREETING;\n#else\nint no;\n#endif\n");
        Path out = dir.resolve("out.c");
        // The include property lists folders separated by ';'. The first folder does not exist, so
        // defs.h can only be found in the second. The property stays set for the rest of the JVM.
        System.setProperty("include", dir.resolve("none") + ";" + inc);

        CPreProcessorStream.main(new String[] {in.toString(), out.toString()});

        // The two empty lines after the #include's own line stand for the header's two lines, and
        // its int hidden; is not emitted. N becomes 10 and GREETING becomes "hi", with tokens
        // separated by spaces. The #else branch and every directive line come out empty.
        assertEquals(List.of("", "", "", "", "int a [ 10  ] ;", "", "char * s = \"hi\"  ;", "", "", "", "\u001a"),
            Files.readAllLines(out));
    }

    @Test
    void takesOnlyTheFirstTrueElifBranch() throws Exception
    {
        Path in = Files.writeString(dir.resolve("elif.c"), "#if 0\nint a;\n#elif 1\nint b;\n#elif 0\nint c;\n#elif 1\nint d;\n#endif\n");
        Path out = dir.resolve("elif.out");

        CPreProcessorStream.main(new String[] {in.toString(), out.toString()});

        // Only int b is emitted. The later #elif 1 branch stays empty although its condition is
        // true, because an earlier branch was already taken.
        assertEquals(List.of("", "", "", "int b;", "", "", "", "", "", "\u001a"), Files.readAllLines(out));
    }

    @Test
    void readsStartFileMatchingFilterPatternAsCCode() throws Exception
    {
        Path in = Files.writeString(dir.resolve("my.defs.h"), "int a;\n");
        // The file name matches the filter "*.h" and the third argument is true. Its line int a;
        // still reads back as an empty first line.
        CPreProcessorStream cis = new CPreProcessorStream(in.toString(), new String[] {"*.h"}, true);

        assertEquals("", new BufferedReader(new InputStreamReader(cis)).readLine());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '\'', value = {
        "#include \"nope.h\"|Include file nope.h not found.",
        "#endif|Unmatched #endif, #else or #elif",
        "/* open|Unmatched */ in file"})
    void reportsError(String text, String message) throws Exception
    {
        CPreProcessorStream cis = new CPreProcessorStream(Files.writeString(dir.resolve("e.c"), text + "\n").toString());
        BufferedReader reader = new BufferedReader(new InputStreamReader(cis));

        // Reading to the end must throw. The stream is then expected to report the cause through
        // getPreProcessorException.
        assertThrows(IOException.class, () -> { while (reader.readLine() != null); });
        assertTrue(cis.getPreProcessorException().getMessage().startsWith(message), cis.getPreProcessorException().toString());
    }

    @Test
    void reportsIfExpressionThatCannotBeReduced()
    {
        // The preemptive 10 s timeout fails the test if evaluating "1 + 1" never returns, instead
        // of reporting an error.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> reportsError("#if 1 + 1", "Error in #if expression"));
    }
}
