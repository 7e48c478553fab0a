package com.zalrizo.view.action.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionPropertiesRegistryLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * An implementation of the interface <code>IActionPropertiesRegistryLoader</code>,
 * that loads actions properties from an XML resource.
 * 
 */
public class XmlActionPropertiesRegistryLoader 
    implements IActionPropertiesRegistryLoader 
{
    protected static final String ACTION_PROPERTIES_LIST_ELEMENT = 
        "ActionPropertiesList";
    
    public static final String ACTION_LIST_ELEMENT = "ActionProperties";
    
    protected static final String ACTION_ELEMENT = "Action";
    
    protected static final String INCLUDE_LIST_ELEMENT = "IncludeList";
    
    protected static final String INCLUDE_ELEMENT = "Include";
    
    protected static final String HAS_GLOBAL_PARENT_ATTRIBUTE = 
        "hasGlobalPropertiesAsParent";
    
    protected static final String RESOURCE_PATH_ATTRIBUTE = 
        "resource";
    
    /**
     * Lazily created shared instance; the implicit public constructor still allows other
     * instances.
     */
    private static XmlActionPropertiesRegistryLoader instance = null;
    
    public static XmlActionPropertiesRegistryLoader getDefaultInstance() {
        if (instance == null) {
            instance = new XmlActionPropertiesRegistryLoader();
        }
        return instance;
    }
    
    /**
     * @see com.zalrizo.view.action.IActionPropertiesRegistryLoader#load(java.lang.String)
     */
    public IActionPropertiesRegistry load(String resourcePath) 
        throws BadResourceException 
    {
        // Each call fills a fresh registry, so loads from different resources share no state.
        ActionPropertiesRegistry result = new ActionPropertiesRegistry();
        
        load(resourcePath, result);
        
        return result;
    }

    public IActionPropertiesRegistry load(XMLData xmlData) 
            throws BadResourceException 
    {
        ActionPropertiesRegistry result = new ActionPropertiesRegistry();
        
        load(xmlData, result);
        
        return result;
    }
    
    /**
     * Only the ActionProperties list is written; includes and the hasGlobalPropertiesAsParent
     * attribute are not.
     */
    public void save(String resourcePath, IActionPropertiesRegistry registry) 
            throws BadResourceException 
    {
        UtilityFunctions.saveResource(resourcePath, convert(registry));
    }

    /**
     * Loads action properties from a resource with the path 
     *      <code>resourcePath</code> into the registry 
     *      <code>actionPropertiesRegistry</code>.
     * @param resourcePath is a resource identifier where the action properties 
     *      are stored.
     * @param actionPropertiesRegistry is a registry 
     *      where loaded action properties are placed.
     */
    protected void load(String resourcePath, 
        IActionPropertiesRegistry actionPropertiesRegistry) throws BadResourceException 
    {
        // A null resource string leaves the registry unchanged instead of failing.
        String xmlString = UtilityFunctions.loadResource(resourcePath);
        if (xmlString != null) {
            load(XMLData.valueOf(xmlString), actionPropertiesRegistry);
        }
    }
    
    /**
     * Includes are parsed before local actions, so an action defined here is registered after any
     * included action with the same identifier.
     */
    protected void load(XMLData xmlData, 
            IActionPropertiesRegistry actionPropertiesRegistry) 
            throws BadResourceException 
    {
        // parse includes
        parseIncludes(xmlData.getDocumentPart(INCLUDE_LIST_ELEMENT), 
            actionPropertiesRegistry);
        
        // parse actions
        parseActions(xmlData.getDocumentPart(ACTION_LIST_ELEMENT), 
            actionPropertiesRegistry);
    }
    
    /**
     * Parses the action elements of a list of actions.
     * 
     * @param xmlData is a list of actions represented as an 
     *      <code>XMLData</code> object.
     * @param registry is a registry where parsed action properties are loaded.
     */
    protected void parseActions(XMLData xmlData, 
            IActionPropertiesRegistry registry) throws BadResourceException 
    {
        // A missing ActionProperties element leaves the registry unchanged.
        if (xmlData != null) {
            // The global registry becomes the parent only when hasGlobalPropertiesAsParent is true
            // and ViewSystem is initialized; otherwise no parent is set here.
            if (xmlData.getAttributeBooleanValue(HAS_GLOBAL_PARENT_ATTRIBUTE,
                    false) && ViewSystem.isInitialized()) {
                registry.setParent(ViewSystem.getActionPropertiesRegistry());
            }
            
            XMLData[] actionXmlData = xmlData
                    .getChildrenByTagName(ACTION_ELEMENT);
            
            XmlActionPropertiesConverter converter = 
                new XmlActionPropertiesConverter();
            // Identifiers are tracked within this one list only, so duplicates across included
            // resources are not reported.
            Set identifierSet = new HashSet();
            for (int i = 0; i < actionXmlData.length; i++) {
                IActionProperties actionProperties = 
                    converter.convert(actionXmlData[i]);
                // A duplicate is still registered; the check below only logs a warning.
                registry.registerActionProperties(actionProperties);
                if (identifierSet.contains(actionProperties.getIdentifier())) {
                    GlobalSystem.getLogFacility().warning()
                        .write("Action properties is duplicated for " 
                            + actionProperties.getIdentifier());
                }
                identifierSet.add(actionProperties.getIdentifier());
            }
        }
    }

    
    /**
     * If the list of included action properties exists, they are loaded
     *      into the registry <code>registry</code>.
     * 
     * @param registry is a registry where parsed action properties 
     *      are loaded.
     */
    protected void parseIncludes(XMLData xmlData, 
            IActionPropertiesRegistry registry) throws BadResourceException 
    {
        // Each include is loaded into the same registry through load(String, registry),
        // depth-first in document order.
        if (xmlData != null) {
            XMLData[] includeXmlData = xmlData.getChildrenByTagName(INCLUDE_ELEMENT);
            
            for (int i = 0; i < includeXmlData.length; i++) {
                String resourcePath = 
                    includeXmlData[i].getAttributeStringValue(RESOURCE_PATH_ATTRIBUTE);
                loadInclude(resourcePath, registry);
            }
        }        
    }
    
    /**
     * Loads included action properties into the registry 
     *      <code>registry</code>
     * 
     * @param resourcePath is a resource where included action properties are stored
     * @param registry is a registry where parsed action properties are loaded
     */
    protected void loadInclude(String resourcePath,
            IActionPropertiesRegistry registry) throws BadResourceException
    {
        load(resourcePath, registry);
    }

    public XMLData convertToXml(IActionPropertiesRegistry actionPropertiesRegistry) {
        XMLData result = new XMLData();
        result.setDocumentRoot(result.createNewElement(ACTION_PROPERTIES_LIST_ELEMENT));
        convertToXmlImpl(result, actionPropertiesRegistry);
        return result;
    }
    
    /**
     * The ActionProperties element is built as its own document, one Action child per registered
     * identifier, then appended to xmlData.
     */
    protected void convertToXmlImpl(XMLData xmlData, IActionPropertiesRegistry registry) {
        
        XMLData actionPropertiesList = new XMLData();
        actionPropertiesList.setDocumentRoot(actionPropertiesList.createNewElement(
                ACTION_LIST_ELEMENT));
        
        XmlActionPropertiesConverter converter = new XmlActionPropertiesConverter(); 
        Object[] identifiers = registry.getActionPropertiesIdentifiers();
        for (int i = 0; i < identifiers.length; i++) {
            IActionProperties actionProperties = registry.getActionProperties(identifiers[i]);
            actionPropertiesList.addData(converter.convert(actionProperties));
        }
        
        xmlData.addData(actionPropertiesList);
    }

    protected String convert(IActionPropertiesRegistry actionPropertiesRegistry) {
        return convertToXml(actionPropertiesRegistry).stringValue(true, true);
    }
}
