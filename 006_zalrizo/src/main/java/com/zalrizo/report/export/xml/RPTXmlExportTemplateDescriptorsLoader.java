/*
 * Loads export template definitions from XML and registers one RPTExportTemplateDescriptor for
 * each "ExportTemplate" element found under "ExportTemplates". Each descriptor holds the
 * template's name, its resource and the element's own XML text. The resource-path overload reads
 * the XML and hands it to the XMLData overload.
 */
package com.zalrizo.report.export.xml;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.export.RPTExportTemplateDescriptorRegistry;
import com.zalrizo.report.export.jasperreports.RPTExportTemplateDescriptor;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;

import net.sf.jasperreports.engine.JRException;

public class RPTXmlExportTemplateDescriptorsLoader
{
    public static final String ELEMENT_EXPORT_TEMPLATES = "ExportTemplates";
    public static final String ELEMENT_EXPORT_TEMPLATE = "ExportTemplate";

    public static final String ATTR_EXPORT_TEMPLATE_NAME = "name";
    public static final String ATTR_EXPORT_TEMPLATE_RESOURCE = "templateResource";

    public void loadTemplates(RPTExportTemplateDescriptorRegistry registry, String resourcePath)
         throws 
            RPTException,
            ResourceLoaderException,
            JRException
    {
        // If the resource gives no XML data, nothing is registered and no exception is thrown.
        XMLData reportData = RPTXmlUtilityFunctions.createXmlDataFromResource(resourcePath);

        if (reportData != null)
        {
            loadTemplates(registry, reportData, resourcePath);
        }
    }

    public void loadTemplates(RPTExportTemplateDescriptorRegistry registry, XMLData xmlData, String resourcePath)
        throws 
           RPTException,
           ResourceLoaderException,
           JRException
   {
        // A document with no "ExportTemplates" part registers nothing and is not reported as an
        // error.
        XMLData exportTemplatesData = xmlData.getDocumentPart(ELEMENT_EXPORT_TEMPLATES);

        if (exportTemplatesData != null)
        {
            ISizedIterator<XMLData> exportTemplateIter = exportTemplatesData.getDocumentPartsByTagName(ELEMENT_EXPORT_TEMPLATE);

            if (exportTemplateIter != null)
            {
                while(exportTemplateIter.hasNext())
                {
                    XMLData exportTemplate = exportTemplateIter.next();

                    // A missing attribute doesn't stop loading: the placeholder "name???" or
                    // "resource???" is stored instead.
                    String templateName = exportTemplate.getAttributeStringValue(ATTR_EXPORT_TEMPLATE_NAME, "name???");

                    String templateResource = exportTemplate.getAttributeStringValue(ATTR_EXPORT_TEMPLATE_RESOURCE, "resource???");

                    // The element's XML text is passed to the descriptor as well, so settings
                    // beyond the two attributes stay with it.
                    String exportTemplateString = exportTemplate.stringValue(true);

                    RPTExportTemplateDescriptor templateDescriptor = new RPTExportTemplateDescriptor(templateName, templateResource, exportTemplateString);

                    // Descriptors are registered in document order, one for each element.
                    registry.registerTemplateDescriptor(templateDescriptor);
                }
            }
        }
    }
}
