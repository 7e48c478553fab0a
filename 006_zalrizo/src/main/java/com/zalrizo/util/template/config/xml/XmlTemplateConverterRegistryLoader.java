package com.zalrizo.util.template.config.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.config.ITemplateConverter;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * XML template converter registry loader.
 * Loads template converters listed in a config file in
 * xml format:
 * <pre>
 * <?xml version="1.0"?>
 * <TemplateConverterList>
 *   <TemplateConverter converterClass="com.zalrizo.util.template.config.xml.XmlTemplateConverter" />
 * </TemplateConverterList>
 * </pre>
 *
 * @see com.zalrizo.util.template.ITemplate
 * @see com.zalrizo.util.template.config.xml.IXmlTemplateConfigConstants
 */
public class XmlTemplateConverterRegistryLoader
{
    /**
     * Element and attribute names of the config format shown in the class comment.
     */
    private static final String ELEMENT_TEMPLATE_CONVERTER_LIST=
        "TemplateConverterList";

    private static final String ELEMENT_TEMPLATE_CONVERTER=
        "TemplateConverter";

    private static final String CONVERTER_CLASS_TAG=
        "converterClass";

    /**
     * Default constructor.
     */
    public XmlTemplateConverterRegistryLoader()
    {
    }

    /**
     * Creates new XmlTemplateConverterRegistryLoader and loads converters from resource.
     * @param ps_configResourceName name of the template converter registry resource.
     * @exception com.zalrizo.util.BadResourceException if resource cannot be read.
     * @exception XMLException if structure of the resource is bad.
     */
    public XmlTemplateConverterRegistryLoader(String ps_configResourceName)
        throws BadResourceException, XMLException
    {
        // Loading happens in the constructor, so a bad resource makes construction throw.
        load(ps_configResourceName);
    }

    /**
     * Initializes converter registry from a config file.
     * For more information on the config structure, see the class
     * description.
     * @param ps_configResourceName name of the converter registry resource.
     * @exception com.zalrizo.util.BadResourceException if resource cannot be read.
     * @exception XMLException if structure of the resource is bad.
     */
    public void load(String ps_configResourceName)
        throws BadResourceException, XMLException
    {
        String ps_templateListXml= null;
        try
        {
            // Failure to read the resource is rethrown as BadResourceException.
            ps_templateListXml=
                UtilityFunctions.bytesToString(
                    ResourceLoader.load(ps_configResourceName));
        }
        catch(ResourceLoaderException ex)
        {
            throw new BadResourceException(ex);
        }

        XMLData xd_templateList= XMLData.valueOf(ps_templateListXml);
        xd_templateList= xd_templateList.getDocumentPart(ELEMENT_TEMPLATE_CONVERTER_LIST);
        // A document whose root is not TemplateConverterList is rejected. The exception names the
        // expected element.
        if(null == xd_templateList)
        {
            throw new XMLException(ELEMENT_TEMPLATE_CONVERTER_LIST);
        }

        // Converters are created and registered in document order. An empty list registers
        // nothing.
        ISizedIterator it= xd_templateList.getDocumentPartsByTagName(ELEMENT_TEMPLATE_CONVERTER);
        while(it.hasNext())
        {
            XMLData xd_converter= (XMLData)it.next();
            String ps_converterClass= xd_converter.getAttributeStringValue(CONVERTER_CLASS_TAG);

            // The named class must implement ITemplateConverter, or the cast throws
            // ClassCastException. Each call to load passes every listed converter to the registry
            // again.
            ITemplateConverter converter= (ITemplateConverter)UtilityFunctions.instantiateObject(ps_converterClass);
            TemplateConverterRegistry.registerConverter(converter);
        }
    }
}
