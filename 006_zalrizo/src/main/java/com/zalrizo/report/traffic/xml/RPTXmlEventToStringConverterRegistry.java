package com.zalrizo.report.traffic.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.traffic.IRPTEventToStringConverter;
import com.zalrizo.report.traffic.RPTEventToStringConverterRegistry;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import org.w3c.dom.Element;

/**
 * RPTEventToStringConverterRegistry implementation backed by XML.
 */
public class RPTXmlEventToStringConverterRegistry
    extends RPTEventToStringConverterRegistry
{
    //================================================================================
    // Class constants.
    //================================================================================
    
    private static final String CONVERTER_LIST = "ConverterList";
    private static final String CONVERTER = "Converter";
    private static final String CONVERTER_CLASS = "converterClass";
    private static final String CONVERTER_ID = "converterId";

    //================================================================================
    // Members.
    //================================================================================
    
    private String loadedPath_;
    
    //================================================================================
    // Constructors.
    //================================================================================

    /**
     * Construct an empty xml registry.
     */
    public RPTXmlEventToStringConverterRegistry()
    {
    }

    /**
     * Construct a registry and then load it from file resource.
     * @see #load(String)
     */
    public RPTXmlEventToStringConverterRegistry(String xmlResourcePath)
        throws RPTConfigurationException, RPTBadResourceException
    {
        load(xmlResourcePath);
    }
    
    /**
     * Construct a registry and then load it from XMLData source.
     * @see #load(XMLData)
     */
    public RPTXmlEventToStringConverterRegistry(XMLData properties)
        throws RPTConfigurationException
    {
        load(properties);
    }

    /**
     * Construct a registry and then copy it from settingsProvider.
     */
    public RPTXmlEventToStringConverterRegistry(RPTEventToStringConverterRegistry settingsProvider)
    {
        super(settingsProvider);
    }

    //================================================================================
    // Static methods
    //================================================================================

    public static XMLData toXML(RPTEventToStringConverterRegistry registry)
    {
        // The output holds only each converter's class and id; converter parameters are not part
        // of the registry XML.
        XMLData data = new XMLData();
        Element converterList = data.createNewElement(CONVERTER_LIST);
        data.setDocumentRoot(converterList);
        
        Object[] ids = registry.getRegisteredIds();
        for (int i = 0; i < ids.length; i++)
        {
            Element converter = data.createNewElement(CONVERTER);
            converter.setAttribute(CONVERTER_CLASS, registry.getConverter(ids[i]).getClass().getName());
            // Ids are written in their toString form and come back from load as Strings, so an id
            // of any other type does not survive a round trip.
            converter.setAttribute(CONVERTER_ID, ids[i].toString());
            converterList.appendChild(converter);
        }
        return data;
    }
    
    /**
     * Create and load a registry from an XMLData source.
     * @see #load(XMLData)
     */
    public static RPTEventToStringConverterRegistry fromXML(XMLData properties)
        throws RPTConfigurationException
    {
        RPTXmlEventToStringConverterRegistry retVal = new RPTXmlEventToStringConverterRegistry();
        retVal.load(properties);
        return retVal;
    }
    
    //================================================================================
    // Public methods
    //================================================================================
    
    /**
     * Load registry settings from the XML resource identified by the xmlResourcePath parameter.
     */
    public void load(String xmlResourcePath)
        throws RPTConfigurationException, RPTBadResourceException
    {
        load(RPTXmlUtilityFunctions.createXmlDataFromResource(xmlResourcePath));
        // Set only after a successful load, so a failed load keeps the previous path for save().
        loadedPath_ = xmlResourcePath;
    }

    /**
     * Load registry settings from the xmlResource object
     */
    public void load(XMLData xmlResource)
        throws RPTConfigurationException
    {
        // A missing ConverterList is not an error; nothing is registered.
        XMLData convertersList = xmlResource.getDocumentPart(CONVERTER_LIST);
        if (convertersList != null)
        {
            ISizedIterator converters = convertersList.getDocumentPartsByTagName(CONVERTER);
            if (converters.size() > 0)
            {
                while (converters.hasNext())
                {
                    XMLData converter = (XMLData)converters.next();
                    String converterId = converter.getAttributeStringValue(CONVERTER_ID, null);
                    // Every Converter must have a converterId; without one the load stops here.
                    if (converterId == null)
                        throw new RPTConfigurationException(new XMLException(
                            CONVERTER_ID, CONVERTER));
                    try
                    {
                        // The converter class needs a public constructor taking one Object, which
                        // receives the id String. Any failure (unknown class, missing class
                        // attribute, wrong type, or an exception in the constructor) becomes an
                        // RPTConfigurationException. Converters registered before the failure stay
                        // registered.
                        IRPTEventToStringConverter converterInstance = (IRPTEventToStringConverter)Class.forName(
                            converter.getAttributeStringValue(CONVERTER_CLASS))
                            .getConstructor(new Class[] {Object.class})
                            .newInstance(new Object[] {converterId});
                        registerConverter(converterInstance);
                    }
                    catch (Exception ex)
                    {
                        throw new RPTConfigurationException(ex);
                    }
                }
            }
        }
    }

    /**
     * Save configuration settings into the XML file given by xmlResourcePath.
     */
    public void save(String xmlResourcePath)
    {
        // Writing to another path does not change loadedPath_, so a later save() still targets the
        // loaded file.
        toXML(this).save(xmlResourcePath);
    }

    /**
     * Save configuration settings into the file they were last loaded from.
     * If this configuration was not loaded from a file, does nothing.
     */
    public void save()
    {
        if (loadedPath_ != null)
            save(loadedPath_);
    }
}
