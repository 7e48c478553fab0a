package com.zalrizo.util.template.config.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.ITemplateConverter;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * Converts templates from and to XML representation.
 * Should not be used directly but through template converter
 * registry.
 * @see com.zalrizo.util.template.config.TemplateConverterRegistry
 */
public abstract class XmlAbstractTemplateConverter implements ITemplateConverter
{

    /** @see com.zalrizo.util.template.config.ITemplateConverter#convert(String) */
    public ITemplate convert(String p_template)
        throws CannotConvertTemplateException
    {
        // Parse failures are rethrown as CannotConvertTemplateException, so callers handle a
        // single exception type.
        XMLData xd_template= null;

        try
        {
            xd_template=
                XMLData.valueOfWithException(p_template);
        }
        catch(XMLBadDataException ex)
        {
            throw new CannotConvertTemplateException(ex);
        }

        // From here on, xd_template is the Template element rather than the whole document. It is
        // null when the document has no Template element.
        xd_template= xd_template.getDocumentPart(
            IXmlTemplateConfigConstants.ELEMENT_TEMPLATE);

        if(null == xd_template)
        {
            throw new CannotConvertTemplateException(
                XMLException.createElementNotFound(
                    IXmlTemplateConfigConstants.TEMPLATE_NAME_TAG));
        }

        // The name attribute is required and becomes the template identifier. The type attribute
        // is handed on as it is (null when absent).
        String ps_identifier= xd_template.getAttributeStringValue(
            IXmlTemplateConfigConstants.TEMPLATE_NAME_TAG, null);

        if(null == ps_identifier)
        {
            throw new CannotConvertTemplateException(
                new XMLException(
                    IXmlTemplateConfigConstants.TEMPLATE_NAME_TAG,
                    IXmlTemplateConfigConstants.ELEMENT_TEMPLATE));
        }

        String ps_type= xd_template.getAttributeStringValue(
            IXmlTemplateConfigConstants.TEMPLATE_TYPE_TAG, null);

        // The subclass receives the Template element with its name already checked to be non-null.
        return createTemplate(ps_type, xd_template, ps_identifier);
    }

    /**
     *  Creates new template instance based on XMLData.
     * @param ps_type type of the template, as stored.
     * @param xd_template XML representation of the template which is being read.
     * @param ps_identifier identifier of the new template.
     * @return newly created template instance.
     * @exception CannotConvertTemplateException if template cannot be read from the resource.
     */
    protected abstract ITemplate createTemplate(String ps_type, XMLData xd_template, String ps_identifier)
        throws CannotConvertTemplateException;

    /**
     *  Stores data of the template to xml format.
     * @param xd_template XML representation of the template which is being written.
     * @param p_template data of which is being stored.
     * @exception CannotConvertTemplateException if template data cannot be stored.
     */
    protected abstract void storeTemplateData(XMLData xd_template, ITemplate p_template)
        throws CannotConvertTemplateException;

    /** @see com.zalrizo.util.template.config.ITemplateConverter#convert(ITemplate) */
    public String convert(ITemplate p_template)
    throws CannotConvertTemplateException
    {
        // The root must exist before its attributes are set. Name and type are written before
        // storeTemplateData, so subclasses add to an element that already carries them.
        XMLData xd_template= new XMLData();
        xd_template.setDocumentRoot(
            xd_template.createNewElement(
                IXmlTemplateConfigConstants.ELEMENT_TEMPLATE));

        // Both getIdentifier() and getType() must be non-null, because toString() is called on
        // them.
        xd_template.setAttributeValue(
            IXmlTemplateConfigConstants.TEMPLATE_NAME_TAG,
            p_template.getIdentifier().toString());

        xd_template.setAttributeValue(
            IXmlTemplateConfigConstants.TEMPLATE_TYPE_TAG,
            p_template.getType().toString());

        storeTemplateData(xd_template, p_template);

        return xd_template.stringValue(true);
    }
}
