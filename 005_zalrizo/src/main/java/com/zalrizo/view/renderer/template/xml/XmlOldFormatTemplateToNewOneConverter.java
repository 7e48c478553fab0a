/*
 * Command-line converter that reads an XML document, wraps each RendererSchema element in a new
 * Template element and saves the resulting TemplateList document to a target file. Each Template
 * is named after the schema's schemaName attribute and typed with RendererSchemaTemplate.TYPE.
 */
package com.zalrizo.view.renderer.template.xml;

import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.template.RendererSchemaTemplate;

import java.util.HashMap;

/**
 * Converting of Old format of RendererSchemas
 */
public class XmlOldFormatTemplateToNewOneConverter {

    private static final String TARGET_FILE_NAME_OPTION = "targetFileName";
    private static final String SOURCE_FILE_NAME_OPTION = "sourceFileName";

    public static void main(String[] aArgs) {
        CmdArgParser argParser = new CmdArgParser(aArgs);
        HashMap cmds = new HashMap(5, 1);
        cmds.put(SOURCE_FILE_NAME_OPTION, new int[]{1, 1});
        cmds.put(TARGET_FILE_NAME_OPTION, new int[]{1, 1});
        argParser.setValidOptionMetaData(cmds);
        // When the arguments do not fit the declared options, the usage syntax is printed and no
        // file is read or written.
        if (!argParser.isValid()) {
            System.out.println("Usage: java " + CmdArgParser.generateValidSyntax(cmds));
            return;
        }
        String srcFileName = argParser.getOptionValue(SOURCE_FILE_NAME_OPTION);
        String trgFileName = argParser.getOptionValue(TARGET_FILE_NAME_OPTION);
        try {
            XMLData srcDoc = XMLData.valueOfUrlWithException(srcFileName);
            XMLData trgDoc = new XMLData();
            trgDoc.setDocumentRoot(trgDoc.createNewElement("TemplateList"));
            // An empty source still produces and saves a TemplateList root without children.
            ISizedIterator rendererSchemas = srcDoc.getDocumentPartsByTagName("RendererSchema");
            while (rendererSchemas.hasNext()) {
                XMLData template = new XMLData();
                template.setDocumentRoot(template.createNewElement("Template"));
                XMLData schemaData = (XMLData) rendererSchemas.next();
                template.setAttributeValue("name", schemaData.getAttributeStringValue("schemaName"));
                // This type value is the one XmlRendererSchemaTemplateConverter reports from
                // getType.
                template.setAttributeValue("type", RendererSchemaTemplate.TYPE);
                template.addData(schemaData);
                trgDoc.addData(template);
            }
            ResourceLoader.save(trgFileName, trgDoc.getDirectoryValue());
            System.out.println("Converting is done.");
        }
        catch (Exception e) {
            // Any failure while loading, converting or saving ends up here, so the success message
            // is not printed.
            e.printStackTrace();
        }
    }


}
