/*
 * Runs the old-to-new template converter as a command-line tool. Two renderer schemas are saved to
 * a temporary file in the old format, then converted into a target file. The target is read back
 * with the template loader, which needs the schema template converter registered first. Each
 * schema must come back as a template of type RendererSchemaTemplate.TYPE. The template is named
 * after the schema, keeps the saved order and keeps its settings.
 */
package com.zalrizo.view.renderer.template.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.util.template.config.xml.XmlTemplateInfosLoader;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.template.RendererSchemaTemplate;

import java.awt.Color;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The template converter tool: a file of table formats in the old format (renderer schemas) is
 * turned into a template list, from which each schema loads back as a table format template named
 * after the schema.
 */
public class XmlOldFormatTemplateToNewOneConverterTest
{
    /**
     * TemporaryFolder gives the test a fresh directory and removes it afterwards, so the source
     * and target files never clash between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void oldSchemasLoadBackAsTemplates() throws Exception
    {
        File source = new File(folder.getRoot(), "schemas.xml");
        File target = new File(folder.getRoot(), "templates.xml");
        RendererSchema blotter = new RendererSchema("Superset fields", "Blotter");
        // A non-default color marks the first schema, so the test can see that its settings
        // survive the conversion, not only its name.
        blotter.setDefaultBackgroundColor(Color.yellow);
        RendererSchema.save(new RendererSchema[] {blotter, new RendererSchema("Superset fields", "Orders")},
            source.getPath(), true);

        XmlOldFormatTemplateToNewOneConverter.main(new String[] {"-sourceFileName", source.getPath(),
            "-targetFileName", "file://" + target.getPath()});

        // The converter must be registered before loading; the getTemplate cast below relies on
        // the entry loading as a RendererSchemaTemplate.
        TemplateConverterRegistry.registerConverter(new XmlRendererSchemaTemplateConverter());
        TemplateInfo[] templates = new XmlTemplateInfosLoader().load(target.getPath());
        assertEquals(2, templates.length);
        // Templates come back in the order the schemas were saved: Blotter first, Orders second.
        assertEquals("Blotter", templates[0].getTemplateIdentifier());
        assertEquals(RendererSchemaTemplate.TYPE, templates[0].getTemplateType());
        assertEquals(Color.yellow, ((RendererSchemaTemplate) templates[0].getTemplate()).getRendererSchema()
            .getDefaultBackgroundColor());
        assertEquals("Orders", templates[1].getTemplateIdentifier());
    }
}
