/*
 * Converts chain report spec templates between XML data and RPTChainReportSpecTemplate objects,
 * using the RPTElementSpecToStringConverterRegistry singleton in both directions. createTemplate
 * picks one of two layouts by looking at the first child element: children named Element are
 * decoded one by one through their type attribute, and anything else is decoded from the data's
 * whole string value. storeTemplateData writes the spec back as one converted string. Conversion
 * failures in both directions are rethrown as CannotConvertTemplateException.
 */
package com.zalrizo.report.chainreport.edit.view.template.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.chainreport.edit.view.template.RPTChainReportSpecTemplate;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

/**
 * Report spec template converter. 
 */
public class RPTXmlChainReportSpecTemplateConverter extends XmlAbstractTemplateConverter
{
    /**
     * Tag to parse chain report element specs. Attribute reportName is used to contain report name.
     */
    protected static final String ELEMENT_REPORT_ELEMENT = "Element";
    /**
     * Attribute on each Element child that names the element type, resolved to a spec class
     * through RPTElementTypeRegistry.
     */
    protected static final String ELEMENT_SPEC_TYPE_TAG = "type";
    /**
     * Attribute on the template data itself, not on its children, holding the chain report name.
     */
    protected static final String REPORT_NAME_TAG = "reportName";

    /** {@inheritDoc} */
    public Object getType()
    {
        // Returning the template's TYPE pairs this converter with RPTChainReportSpecTemplate.
        return RPTChainReportSpecTemplate.TYPE;
    }

    /** {@inheritDoc} */
    protected ITemplate createTemplate(String type_, XMLData data_, String identifier_)
            throws CannotConvertTemplateException
    {
        // Only the first child's tag name decides the layout; with no children elementName stays
        // null and the string-value branch below is taken.
        String elementName = null;
        ISizedIterator elementsIterator = data_.getChildElements();
        if (elementsIterator.hasNext())
        {
            XMLData elementData = (XMLData) elementsIterator.next();
            elementName = elementData.getDocumentRoot().getNodeName();
        }

        RPTChainReportSpec chainReportSpec = null;

        if (ELEMENT_REPORT_ELEMENT.equals(elementName))
        {
            int i = 0;
            // The iterator is fetched again because the first one has already moved past the first
            // child, and its size fixes the array so each child fills one slot in document order.
            elementsIterator = data_.getChildElements();
            IRPTElementSpec[] elementSpecs = new IRPTElementSpec[elementsIterator.size()];
            while (elementsIterator.hasNext())
            {
                XMLData elementData = (XMLData) elementsIterator.next();
                try
                {
                    // A missing type attribute yields null, which is handed to the registry
                    // unchanged.
                    String specType = elementData.getAttributeStringValue(ELEMENT_SPEC_TYPE_TAG, null);
                    Class specClass = RPTElementTypeRegistry.getInstance().getElementSpecClass(specType);
                    RPTElementSpecToStringConverterRegistry specConverter =
                            RPTElementSpecToStringConverterRegistry.getInstance();

                    elementSpecs[i++] =
                            specConverter.convertStringToRPTElementSpec(specClass, elementData.stringValue());
                }
                catch (RPTCannotConvertSpecException e)
                {
                    throw new CannotConvertTemplateException(e);
                }
            }

            // The report name defaults to an empty string when the attribute is absent.
            String reportName = data_.getAttributeStringValue(REPORT_NAME_TAG, "");
            chainReportSpec = new RPTChainReportSpec(reportName, elementSpecs);
        }
        else
        {
            // Otherwise the whole spec is read from the string value.
            IRPTElementSpec chainReportElemSpec = null;
            try
            {
                RPTElementSpecToStringConverterRegistry specConverter =
                        RPTElementSpecToStringConverterRegistry.getInstance();

                // No spec class is passed here, so the registry works out the spec type from the
                // string alone.
                chainReportElemSpec = specConverter.convertStringToRPTElementSpec(data_.stringValue());
            }
            catch (RPTCannotConvertSpecException e)
            {
                throw new CannotConvertTemplateException(e);
            }

            if (!(chainReportElemSpec instanceof RPTChainReportSpec))
            {
            }
            chainReportSpec = (RPTChainReportSpec) chainReportElemSpec;
        }

        // The identifier is passed through unchanged from the caller.
        RPTChainReportSpecTemplate reportSpecTemplate =
                new RPTChainReportSpecTemplate(chainReportSpec, identifier_);

        return reportSpecTemplate;
    }

    /** {@inheritDoc} */
    protected void storeTemplateData(XMLData data_, ITemplate template_) throws CannotConvertTemplateException
    {
        // A template of another type is a caller error and is reported as IllegalArgumentException
        // rather than as a conversion failure.
        if (!(template_ instanceof RPTChainReportSpecTemplate))
        {
            throw new IllegalArgumentException("Template is not an instance of "
                    + RPTChainReportSpecTemplate.class);
        }

        String strValue = null;
        try
        {
            RPTElementSpecToStringConverterRegistry specConverter =
                    RPTElementSpecToStringConverterRegistry.getInstance();

            strValue =
                    specConverter.convertRPTElementSpecToString(((RPTChainReportSpecTemplate) template_)
                            .getReportSpec());
        }
        catch (RPTCannotConvertSpecException e)
        {
            throw new CannotConvertTemplateException(e);
        }

        // The spec is written as one converted string, not as per-element Element children.
        data_.addData(XMLData.valueOf(strValue));
    }
}
