/*
 * Fills a converter registry from an XML resource whose root is ActionSpecConverters. The root may
 * hold include elements that point to further resources and converter elements that name converter
 * classes. load handles includes first, recursing into the same target registry, and then creates
 * and registers this file's converters by class name. A single instance is handed out by
 * getInstance, and save is not supported.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.action.IActionSpecConverterRegistry;
import com.zalrizo.view.action.IActionSpecConverterRegistryLoader;

/**
 * Loads action specification converters from an XML resource 
 * and stores them into an action specification converter registry
 */
public class XmlActionSpecConverterRegistryLoader implements
        IActionSpecConverterRegistryLoader 
{
    private static final String specConvertersElement = "ActionSpecConverters"; 

    private static final String includeElement = "include"; 
    
    private static final String resourceAttribute = "resource"; 
    
    private static final String converterElement = "converter"; 
    
    private static final String classNameAttribute = "className"; 
    
    /**
     * The constructor is private, so getInstance is the only way to get a loader; it creates the
     * instance on first use and then reuses it.
     */
    private XmlActionSpecConverterRegistryLoader() {}
    
    private static XmlActionSpecConverterRegistryLoader instance = null; 
    
    /**
     * Returns an instance of the loader.
     * 
     * @return an instance of the loader. 
     */
    public static XmlActionSpecConverterRegistryLoader getInstance() {
        if (instance == null) {
            instance = new XmlActionSpecConverterRegistryLoader();
        }
        return instance;
    }
    
    /**
     * Loads action specification converters registry 
     */
    public void load(IActionSpecConverterRegistry targetRegistry, String resourcePath) throws BadResourceException {
        String xmlString; 
        try {
            // The resource bytes are decoded with the platform default charset.
            xmlString = new String(ResourceLoader.load(resourcePath));
        } catch (ResourceLoaderException e) {
            throw new BadResourceException(e);
        }
        
        XMLData xmlData = XMLData.valueOf(xmlString);
        xmlData = xmlData.getDocumentPart(specConvertersElement);
        
        // A missing root element fails the whole load instead of yielding an empty registry.
        if (xmlData == null) {
            throw new BadResourceException(
                XMLException.createElementNotFound(specConvertersElement));
        }
        
        XMLData[] includes = xmlData.getChildrenByTagName(includeElement); 
        // Included resources are loaded before this file's converters, so their converters
        // register first, and any BadResourceException from a nested load propagates out of this
        // call.
        for (int i = 0; i < includes.length; i++) {
            String resource = includes[i].getAttributeStringValue(resourceAttribute, null);
            // An include without a resource attribute is skipped silently.
            if (resource != null) {
                load(targetRegistry, resource);
            }
        }
        
        XMLData[] converters = xmlData.getChildrenByTagName(converterElement);
        for (int i = 0; i < converters.length; i++) {
            IActionSpecConverter converter = (IActionSpecConverter) 
                UtilityFunctions.instantiateObject(
                    converters[i].getAttributeStringValue(classNameAttribute, null));
            // A null instance is skipped rather than registered.
            if (converter != null) {
                targetRegistry.registerConverter(converter);
            }
            
        }
    }

    public void save(IActionSpecConverterRegistry converterRegistry, String resourcePath)
            throws BadResourceException 
    {
        // Always throws; converter registries can only be loaded from XML, not saved.
        throw new UnsupportedOperationException();
    }
}
