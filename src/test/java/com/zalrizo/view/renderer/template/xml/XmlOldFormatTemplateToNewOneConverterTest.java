package com.zalrizo.view.renderer.template.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The converter turns a file of old-format renderer schemas into a template list, one template
 * per schema, named after it.
 */
public class XmlOldFormatTemplateToNewOneConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 30000)
    public void wrapsEachRendererSchemaInATemplate() throws Exception {
        File source = folder.newFile("schemas.xml");
        File target = new File(folder.getRoot(), "templates.xml");
        Files.write(source.toPath(), ("<Schemas>"
                + "<RendererSchema schemaName=\"Prices\"><ValueRenderer/></RendererSchema>"
                + "<RendererSchema schemaName=\"Orders\"/>"
                + "</Schemas>").getBytes(StandardCharsets.UTF_8));

        XmlOldFormatTemplateToNewOneConverter.main(new String[] {
            "-sourceFileName", source.getPath(), "-targetFileName", target.getPath()});

        assertTrue(target.exists());
        Document result = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(target);
        assertEquals("TemplateList", result.getDocumentElement().getTagName());
        NodeList templates = result.getElementsByTagName("Template");
        assertEquals(2, templates.getLength());
        Element first = (Element) templates.item(0);
        assertEquals("Prices", first.getAttribute("name"));
        assertEquals(com.zalrizo.view.renderer.template.RendererSchemaTemplate.TYPE, first.getAttribute("type"));
        assertEquals(1, first.getElementsByTagName("ValueRenderer").getLength());
        assertEquals("Orders", ((Element) templates.item(1)).getAttribute("name"));
    }
}
