package com.zalrizo.view.action.xml;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionTypeValueConverterRegistry;
import com.zalrizo.view.action.IActionTypeValueConverter;
import com.zalrizo.view.action.IActionTypeValueConverterRegistry;
import com.zalrizo.view.action.IActionTypeValueConverterRegistryLoader;

/**
 * Singleton loader that fills action type value converter registries from an XML resource.
 */
public class XmlActionTypeValueConverterRegistryLoader implements
        IActionTypeValueConverterRegistryLoader {
    
    protected static final String ACTION_TYPE_VALUE_CONVERTER_LIST_ELEMENT = 
        "ActionTypeValueConverterList";
    
    protected static final String ACTION_TYPE_VALUE_CONVERTER_ELEMENT = 
        "ActionTypeValueConverter";
    
    protected static final String CONVERTER_CLASS_ATTRIBUTE = 
        "converterClass";

    private static XmlActionTypeValueConverterRegistryLoader instance = null;
    
    /**
     * @see com.zalrizo.view.action.IActionTypeValueConverterRegistryLoader#load(java.lang.String)
     */
    public IActionTypeValueConverterRegistry load(String resourcePath)
            throws BadResourceException {
        // Each call returns a new registry filled from the resource.
        ActionTypeValueConverterRegistry result = 
            new ActionTypeValueConverterRegistry();
        load(resourcePath, result);
        
        return result;
    }

    public static IActionTypeValueConverterRegistryLoader getInstance() {
        if (instance == null) {
            instance = new XmlActionTypeValueConverterRegistryLoader();
        }
        return instance;
    }

    /**
     * Loads Xml data and parses action type value converters from
     *      it. Loads them into an action type value converters registry
     *      
     * @param resourcePath is a resource identifier where action type value 
     *      converters are stored
     * @param actionTypeValueConverterRegistry is a registry where parsed 
     *      action type value converters are loaded
     */
    protected void load(String resourcePath, 
            IActionTypeValueConverterRegistry actionTypeValueConverterRegistry) throws BadResourceException {
        String xmlString = null;
        try {
            // Bytes are decoded with the platform default charset; a loader failure is rethrown as
            // BadResourceException.
            xmlString = new String(ResourceLoader.load(resourcePath));
        } catch (ResourceLoaderException e) {
            throw new BadResourceException(e);
        }
        
        if (xmlString != null) {
            parseActionTypeValueConverters(xmlString, actionTypeValueConverterRegistry);
        }

    }

    /**
     * Parses a list of action type value converters from an XML string
     * 
     * @param xmlString is an XML string containing a list of action type 
     *      value converters.
     * @param actionTypeValueConverterRegistry is a registry where parsed 
     *      converters are loaded
     */
    protected void parseActionTypeValueConverters(String xmlString, 
            IActionTypeValueConverterRegistry actionTypeValueConverterRegistry) 
            throws BadResourceException 
    {
        XMLData xmlData = XMLData.valueOf(xmlString);
        // A missing ActionTypeValueConverterList root leaves the registry empty with no error,
        // unlike the other loaders here, which throw.
        xmlData = xmlData.getDocumentPart(
            ACTION_TYPE_VALUE_CONVERTER_LIST_ELEMENT);
        if (xmlData != null) {
            XMLData[] converterXmlData = 
                xmlData.getChildrenByTagName(ACTION_TYPE_VALUE_CONVERTER_ELEMENT);

            for (int i = 0; i < converterXmlData.length; i++) {
                String converterString = converterXmlData[i].getAttributeStringValue(
                    CONVERTER_CLASS_ATTRIBUTE, null);
                // Entries without converterClass are skipped; otherwise the class is instantiated
                // reflectively and cast, so a class not implementing IActionTypeValueConverter
                // fails with ClassCastException.
                if (converterString != null) {
                    IActionTypeValueConverter actionTypeValueConverter = 
                        (IActionTypeValueConverter) UtilityFunctions.instantiateObject(converterString);
                    actionTypeValueConverterRegistry.registerActionTypeValueConverter(
                        actionTypeValueConverter);
                }
            }
        }
    }

    /**
     * Private constructor; instances come only from getInstance().
     */
    private XmlActionTypeValueConverterRegistryLoader() {}
    
    /**
     * Exceptions from initialization and loading are printed, not rethrown; loading runs even
     * after a failed initialization, and the loaded registry is discarded.
     */
    public static void main(String[] args) {
        try {
            DirectorySystem.initializeDefault("C:\\Temp\\Directory\\");
        } catch (DirectoryException e) {
            System.out.println(e);
        }
        
        try {
            XmlActionTypeValueConverterRegistryLoader.getInstance().load("C:\\Temp\\Directory\\ActionTypeValueConverters.xml");
        } catch (BadResourceException e) {
            System.out.println(e);
        }
    }
}
