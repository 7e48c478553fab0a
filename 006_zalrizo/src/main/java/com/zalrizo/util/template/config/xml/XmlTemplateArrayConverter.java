/*
 * Converts between one XML document holding a TemplateList root with Template children and an
 * array of per-template strings, in both directions. separateToTemplateStrings parses the list and
 * returns each Template element's XML text, tagged with its type attribute. uniteTemplateStrings
 * parses each given string and appends it under a new TemplateList root.
 */
package com.zalrizo.util.template.config.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.template.config.AbstractTemplateArrayConverter;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.ITemplateArrayConverter;
import com.zalrizo.util.template.config.TemplateString;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * XML implementation of template array converter utilities.
 */
public class XmlTemplateArrayConverter
    extends AbstractTemplateArrayConverter
    implements ITemplateArrayConverter
{
    /** @see com.zalrizo.util.template.config.AbstractTemplateArrayConverter#separateToTemplateStrings(String) */
    protected TemplateString[] separateToTemplateStrings(String ps_templatesString)
        throws CannotConvertTemplateException
    {
        XMLData xd_data= null;
        try
        {
            xd_data= XMLData.valueOfWithException(ps_templatesString);
        }
        catch(XMLBadDataException ex)
        {
            // Malformed XML in the whole list is reported as a conversion failure, not as an XML
            // exception.
            throw new CannotConvertTemplateException(ex);
        }

        XMLData xd_templateList= xd_data.getDocumentPart(
            IXmlTemplateConfigConstants.ELEMENT_TEMPLATE_LIST);
        if(null == xd_templateList)
        {
            // A well-formed document whose root is not TemplateList is treated as the wrong kind
            // of resource.
            throw new CannotConvertTemplateException(
                BadResourceException.createWrongResourceType());
        }

        ISizedIterator it= xd_templateList.getDocumentPartsByTagName(
            IXmlTemplateConfigConstants.ELEMENT_TEMPLATE);

        // The array length comes from the iterator's size, so each Template element gets exactly
        // one slot.
        TemplateString[] templateStrings= new TemplateString[it.size()];

        for(int ps_counter= 0;it.hasNext();)
        {
            XMLData xd_template= (XMLData)it.next();

            Object po_type= xd_template.getAttributeStringValue(
                IXmlTemplateConfigConstants.TEMPLATE_TYPE_TAG, null);

            // The type is null when the attribute is absent. The string passed on is the element's
            // own XML, so it can be converted again on its own.
            templateStrings[ps_counter++]= new TemplateString(xd_template.stringValue(), po_type);
        }
        return templateStrings;
    }

    /** @see com.zalrizo.util.template.config.AbstractTemplateArrayConverter#uniteTemplateStrings(String[]) */
    protected String uniteTemplateStrings(String[] ps_templateStrings)
    {
        XMLData xd_templateList= new XMLData();

        xd_templateList.setDocumentRoot(
            xd_templateList.createNewElement(
                IXmlTemplateConfigConstants.ELEMENT_TEMPLATE_LIST));

        for(int ps_counter = 0;ps_counter < ps_templateStrings.length;ps_counter++)
        {
            // Each string must hold well-formed XML, because it is parsed with valueOf rather than
            // the exception-throwing variant.
            XMLData xd_data= XMLData.valueOf(ps_templateStrings[ps_counter]);
            xd_templateList.addData(xd_data);
        }
        return xd_templateList.stringValue(true, true);
    }
}
