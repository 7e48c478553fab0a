/*
 * Runs the XML reformatting tool's main on temporary files: once with a separate output in
 * multi-line layout, once rewriting that output in place on one line, and once without -input to
 * check that only the usage text is printed.
 */
package com.zalrizo.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class XMLReformatDataTest
{
    /** The tool reads an XML file and writes it back in the chosen layout, keeping its content. */
    @Test
    public void reformatsAFile() throws Exception
    {
        File dir = Files.createTempDirectory("reformat").toFile();
        File input = new File(dir, "in.xml");
        File output = new File(dir, "out.xml");
        Files.write(input.toPath(), "<Root name=\"r\"><Item id=\"1\"><Sub value=\"a\"/></Item><Item id=\"2\"/></Root>"
            .getBytes(StandardCharsets.UTF_8));

        // Options come as name and value pairs: input and output paths, an indent of 2 and the
        // multi-line layout.
        XMLReformatData.main(new String[] {"-input", input.getPath(), "-output", output.getPath(), "-indent", "2", "-format", "multi"});

        assertTrue(output.exists());
        String text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        // More than two lines shows the multi-line layout took effect; the content checks below
        // show nothing was lost.
        assertTrue(text, text.trim().split("\n").length > 2);
        XMLData reread = XMLData.valueOf(text);
        assertEquals("r", reread.getAttributeStringValue("name"));
        assertEquals(2, reread.getDocumentPartsByTagName("Item", false).size());
        assertEquals("a", reread.getDocumentPart("Sub").getAttributeStringValue("value"));

        // one line, in place (no -output)
        XMLReformatData.main(new String[] {"-input", output.getPath(), "-format", "one"});
        // Without -output the input file itself was rewritten, here on a single line.
        String oneLine = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8).trim();
        assertEquals(1, oneLine.split("\n").length);
        assertEquals("1", XMLData.valueOf(oneLine).getDocumentPart("Item").getAttributeStringValue("id"));
    }

    /** Without the required input option the usage is printed and nothing is written. */
    @Test
    public void missingInputPrintsUsage() throws Exception
    {
        File dir = Files.createTempDirectory("reformat").toFile();
        File output = new File(dir, "out.xml");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is captured so the usage text can be checked, and is restored in finally even
        // if main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try
        {
            XMLReformatData.main(new String[] {"-format", "one", "-output", output.getPath()});
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("Usage: -input <inputFile>"));
        // No output file is created when the input option is missing.
        assertFalse(output.exists());
    }
}
