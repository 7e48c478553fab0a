/*
 * Exercises the XML configuration wrapper: reading a file, selecting child elements by tag and
 * attribute, changing and adding elements and saving them, attribute defaults, ${...} system
 * property substitution, array attributes, encrypted saving, DOCTYPE output, prefixed attribute
 * names and layout kept across a rewrite.
 */
package com.zalrizo.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.ISizedIterator;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLDataTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text in the platform default encoding into a new file of the temporary folder and
     * returns that file.
     */
    private File write(String name, String text) throws Exception
    {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /** A config is read, changed and written back, and the file holds the change. */
    @Test
    public void readChangeAndWriteBack() throws Exception
    {
        File file = write("config.xml", "<Config version=\"1\"><Database alias=\"main\" url=\"jdbc:x\"/>"
            + "<Database alias=\"backup\" url=\"jdbc:y\"/></Config>");
        XMLData config = new XMLData(file.getPath());
        assertEquals("1", config.getAttributeStringValue("version"));
        assertEquals(2, config.getDocumentPartsByTagName("Database").size());
        // The path element picks the Database child whose alias attribute is backup, not simply
        // the first Database.
        XMLData backup = config.getDocumentPart(new XMLDataPathElement("Database", "alias", "backup"));
        assertEquals("jdbc:y", backup.getAttributeStringValue("url"));

        backup.setAttributeValue("url", "jdbc:z");
        // The new element is created from the config's document, wrapped, given an alias and
        // appended, so the reread file holds three Database entries.
        XMLData added = new XMLData(config.createNewElement("Database"));
        added.setAttributeValue("alias", "third");
        config.addData(added);
        config.saveToFile(file.getPath());

        XMLData reread = new XMLData(file.getPath());
        ISizedIterator databases = reread.getDocumentPartsByTagName("Database");
        assertEquals(3, databases.size());
        assertEquals("jdbc:z", reread.getDocumentPart(new XMLDataPathElement("Database", "alias", "backup"))
            .getAttributeStringValue("url"));
        // An absent child yields null rather than an exception, unlike the absent attribute in the
        // next test.
        assertNull(reread.getDocumentPart("Missing"));
    }

    @Test(expected = XMLNoSuchAttributeException.class)
    public void missingAttributeWithoutDefault() throws Exception
    {
        XMLData.valueOf("<A b=\"1\"/>").getAttributeStringValue("c");
    }

    /** Defaults and ${system property} variables, as the bootstrap files use them. */
    @Test
    public void defaultsAndVariables() throws Exception
    {
        // Set before the value is read, so ${xmlDataTest.port} resolves to 4711 when the attribute
        // is asked for.
        System.setProperty("xmlDataTest.port", "4711");
        XMLData data = XMLData.valueOf("<A port=\"${xmlDataTest.port}\" flag=\"true\"/>");
        assertEquals(4711, data.getAttributeIntValue("port", 0));
        assertTrue(data.getAttributeBooleanValue("flag", false));
        // The given default is returned because the attribute is absent.
        assertEquals(7, data.getAttributeIntValue("missing", 7));
        data.setAttributeValue("views", new Object[] {"Table", "Chart"});
        // An array set as an attribute reads back as the same elements in the same order.
        assertEquals("[Table, Chart]", java.util.Arrays.asList(data.getAttributeArrayValue("views")).toString());
        data.setResolveVariables(false);
        // With variable resolution turned off, the raw placeholder text is returned.
        assertEquals("${xmlDataTest.port}", data.getAttributeStringValue("port"));
    }

    /** A resource saved encrypted is read back decrypted. */
    @Test
    public void encryptedFileIsReadBack() throws Exception
    {
        File file = folder.newFile("secret.xml");
        // The true flag saves the file encrypted; the plain constructor reads it back decrypted.
        XMLData.valueOf("<Secret password=\"p\"/>").saveToFile(file.getPath(), true);
        XMLData reread = new XMLData(file.getPath());
        assertEquals("p", reread.getAttributeStringValue("password"));
    }

    /** The DTD named on a new data's element is written with it (as the FIX fields files are saved). */
    @Test
    public void systemDtdIsWritten() throws Exception
    {
        XMLData fields = new XMLData(new XMLData().createNewElement("FixFieldsMetaData"));
        // The system DTD id is written as a DOCTYPE line naming the root element.
        fields.setSystemDtdID("FIX42Fields.dtd");
        assertTrue(fields.stringValue(true, true).contains("<!DOCTYPE FixFieldsMetaData SYSTEM \"FIX42Fields.dtd\">"));
    }

    /** An attribute named with an undeclared prefix (the XMLPatcher convention) is written as it is. */
    @Test
    public void prefixedAttributeIsWritten() throws Exception
    {
        XMLData options = XMLData.valueOf("<GeneralOptions/>");
        // setAttributeValueImpl sets the prefixed name on the DOM element directly, with no
        // namespace declared for the prefix.
        XMLData.setAttributeValueImpl(options.getDocument().getDocumentElement(), "plugin:insert", "false");
        assertTrue(options.stringValue(true, true).contains("<GeneralOptions plugin:insert=\"false\"/>"));
    }

    /** Data read and written again keeps its layout: the whitespace read is not indented once more. */
    @Test
    public void rewrittenDataKeepsItsLayout() throws Exception
    {
        String text = "<A>\n  <B>\n    <C> </C>\n  </B>\n</A>";
        // Two rounds of parse and write must give back the original indentation, so whitespace
        // already present is not indented again.
        assertEquals(text, XMLData.valueOf(XMLData.valueOf(text).stringValue(true)).stringValue(true).trim());
    }
}
