/*
 * Converts EditorHandler templates to and from XML, handing the configuration part to the shared
 * XMLEditorHandlerConfigurationConverter. When reading, createTemplate turns the XML into a
 * configuration first and then wraps it in an EditorHandlerTemplate that carries the given
 * identifier. When writing, storeTemplateData does the reverse: it wraps the converted
 * configuration in a new element named after the template type and appends that element to the
 * collected data. Read failures are logged and rethrown as CannotConvertTemplateException carrying
 * only the type.
 */
package com.zalrizo.view.dataedit.handler.template;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;

/**
 * XML Serializer and deserializer for EditorHandler data
 */
public class XmlEditorHandlerTemplateConverter extends XmlAbstractTemplateConverter
{

    /**
     * Creates a EditorHandler template from the given XML data.
     * 
     * @see XmlAbstractTemplateConverter#createTemplate(java.lang.String, com.zalrizo.util.xml.XMLData, java.lang.String)
     */
    protected ITemplate createTemplate(String type, XMLData templateData, String identifier) throws CannotConvertTemplateException
    {
        ITemplate template = null;

        try
        {
            // The configuration is converted before any template exists, so a DefaulterException
            // leaves no half-built template behind.
            IEditorHandlerConfiguration editorHandlerConfiguration = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData(templateData);

            EditorHandlerTemplate editorHandlerTemplate = new EditorHandlerTemplate(identifier);
            editorHandlerTemplate.setEditorHandlerConfiguration(editorHandlerConfiguration);
            template = editorHandlerTemplate;
        }
        catch (DefaulterException x)
        {
            // Only the log line keeps the cause; the exception thrown next carries just the type.
            GlobalSystem.getLogFacility().error().write("Failed to convert EditorHandlerTemplate from XML: " + x);
            throw new CannotConvertTemplateException(getType());
        }

        return template;
    }

    /**
     * Stores given EditorHandlerTemplate as XML data.
     * 
     * @see XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
     */
    protected void storeTemplateData(XMLData allData, ITemplate template) throws CannotConvertTemplateException
    {
        if (template instanceof EditorHandlerTemplate)
        {
            XMLData templateData = new XMLData();
            // The root element is named after the type, so the configuration XML ends up nested
            // under an "EditorHandler" element.
            templateData.setDocumentRoot(templateData.createNewElement(getType().toString()));
            templateData.addData(XMLEditorHandlerConfigurationConverter.getSharedInstance().convertToXMLData(((EditorHandlerTemplate) template).getEditorHandlerConfiguration()));
            allData.addData(templateData);
        }
        else
        {
            // Any other template class is rejected instead of being skipped without notice.
            throw new CannotConvertTemplateException(getType());
        }
    }

    /**
     * Answers the template type (EditorHandler).
     * 
     * @see XmlAbstractTemplateConverter#getType()
     */
    public Object getType()
    {
        return EditorHandlerTemplate.TEMPLATE_TYPE;
    }

}
