/*
 * Builds an action registry from XML text and writes one back. Loading reads a resource and parses
 * it. convertImpl first follows each Include listed under IncludeList recursively, then turns
 * every Action element into an IAction. The class attribute is instantiated reflectively with the
 * IActionProperties found under the element's identifier, and a configured action also gets a spec
 * decoded by the converter registered for its spec class. Saving goes the other way and writes
 * each registered action as an Action element under an ActionList root. Subclasses reuse the
 * static converters and the protected convert methods.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.ActionSpecConverterRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.action.IConfiguredAction;

public class XmlConfiguredActionsLoader {

    
    /**
     * Attribute of an Action element that gives the key for looking up its IActionProperties; on
     * save it is filled from IAction.getIdentifier().
     */
    public static final String ACTION_IDENTIFIER_ATTR = "identifier";

    /**
     * Attribute that holds the fully qualified IAction class, which must offer a constructor
     * taking a single IActionProperties.
     */
    public static final String ACTION_CLASS_NAME_ATTR = "class";

    protected static final String INCLUDE_LIST_ELEMENT = "IncludeList";
    protected static final String INCLUDE_ELEMENT      = "Include";
    protected static final String RESOURCE_PATH_ATTRIBUTE = "resource";
    protected static final String ACTION_LIST_ELEMENT  = "ActionList";
    private static final String ACTION_ELEMENT  = "Action";
    
    
    public XmlConfiguredActionsLoader() {
    }

    /**
     * Reads the named resource as text and parses it into a fresh registry. BadResourceException
     * comes from loading this resource or any include, while a single bad Action element is only
     * logged.
     */
    public IActionRegistry load(String resourceName, IActionPropertiesRegistry actionsPropertiesRegistry)
        throws BadResourceException, ActionConfigurationException
    {
        String resourceData = UtilityFunctions.loadResource(resourceName);
        return convert(resourceData, actionsPropertiesRegistry);
    }


    public void save(String resourceName, IActionRegistry actionRegistry,
            IActionPropertiesRegistry iActionPropertiesRegistry) throws BadResourceException {
        UtilityFunctions.saveResource(resourceName, convert(actionRegistry));        
    }

    
    public static IAction convertStringToAction(XMLData xmlData, IActionProperties actionProperties, String actionIdentifier)
        throws ActionConfigurationException
    {
        // The checks run in this order: missing properties, missing class attribute, then
        // construction.
        if (actionProperties == null) {
            throw ActionConfigurationException.createPropertiesNotFound(actionIdentifier);
            }
        
        String className = xmlData.getAttributeStringValue(ACTION_CLASS_NAME_ATTR, null);
        if (className == null) {
            throw ActionConfigurationException.createUnspecifiedActionClass(actionIdentifier);
            }
        
        IAction action = null;
        
        try {
            // The action is built through its one-argument constructor, so the class must declare
            // a constructor with exactly one IActionProperties parameter. Any exception from
            // reflection, including one thrown by that constructor, is reported as cannot-create
            // with the class name.
            action = (IAction)UtilityFunctions.instantiateObject(
                className,
                new Class[] {IActionProperties.class},
                new Object[] {actionProperties}
            );
        }
        catch(Exception e) {
            throw ActionConfigurationException.createCannotCreateActionInstance(className);
        }
        
        if (action == null) {
            throw ActionConfigurationException.createCannotCreateActionInstance(className);
        }
        
        // A configured action's spec is parsed from the whole Action element's text via
        // stringValue(). It is decoded by the converter keyed on the spec class's fully qualified
        // name, and a missing converter is a configuration error.
        if (action instanceof IConfiguredAction) {
            String specClassName = ((IConfiguredAction)action).getSpecClass().getName();
            IActionSpecConverter converter = ActionSpecConverterRegistry.getInstance().getConverter(specClassName);
            if (converter == null) {
                throw ActionConfigurationException.createSpecConverterIsNotRegistered(specClassName);
                }
            IActionSpec spec = converter.stringToSpec(xmlData.stringValue());
            ((IConfiguredAction)action).setSpec(spec);
        }
        
        return action;
    }


    public static IAction convertStringToAction(
        XMLData xmlData,
        IActionPropertiesRegistry actionPropertiesRegistry
    )
        throws ActionConfigurationException
    {
        // The identifier attribute may be absent, in which case null is passed to the properties
        // registry. If no properties come back, the three-argument overload throws
        // properties-not-found for that identifier.
        String actionIdentifier = xmlData.getAttributeStringValue(ACTION_IDENTIFIER_ATTR, null);
        IActionProperties actionProperties = actionPropertiesRegistry.
            getActionProperties(actionIdentifier);
        return convertStringToAction(xmlData, actionProperties, actionIdentifier);
    }


    /**
     * Reverse of convertStringToAction: it writes the identifier (an empty string when null) and
     * the runtime class name, then merges the converter's spec XML into the Action element with
     * copyData. A missing converter here raises an unchecked IllegalStateException, unlike the
     * checked exception on the reading side.
     */
    public static XMLData convertActionToString(IAction action) {
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(ACTION_ELEMENT));
        xmlData.setAttributeValue(ACTION_IDENTIFIER_ATTR, action.getIdentifier() == null
                ? ""
                : action.getIdentifier().toString());
        xmlData.setAttributeValue(ACTION_CLASS_NAME_ATTR, action.getClass().getName());
        if (action instanceof IConfiguredAction) {
            String specClassName = ((IConfiguredAction)action).getSpecClass().getName();
            IActionSpecConverter converter = ActionSpecConverterRegistry.getInstance().getConverter(specClassName);
            if (converter == null) {
                throw new IllegalStateException(
                        "Action spec converter is not registered for spec = " + specClassName
                            + "\n See /ElTrader/TMS/Config/Actions/ActionSpecConverters.xml file");
            }
            XMLData specXML = XMLData.valueOf(converter.specToString(((IConfiguredAction)action).getSpec()));
            xmlData.copyData(specXML);
        }
        return xmlData;
    }

    /**
     * Same as load, but for an already parsed document, so no resource is read for the top level;
     * includes are still loaded from resources.
     */
    public IActionRegistry convert(XMLData xml, IActionPropertiesRegistry
        actionPropertiesRegistry) throws ActionConfigurationException, BadResourceException
    {
        ActionRegistry actionRegistry = new ActionRegistry();
        convertImpl(xml, actionRegistry, actionPropertiesRegistry);
        return actionRegistry;
    }    

    public XMLData convertToXml(IActionRegistry actionRegistry) {
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(ACTION_LIST_ELEMENT));
        convertToXmlImpl(xmlData, actionRegistry);
        return xmlData;
    }
    
    /**
     * Actions are written in the order of getActionIdentifiers(), each as its own Action element
     * appended under the root.
     */
    protected void convertToXmlImpl(XMLData xmlData, IActionRegistry actionRegistry) {

        Object[] actionIdentifiers = actionRegistry.getActionIdentifiers();
        for (int i = 0; i < actionIdentifiers.length; ++i) {
            IAction action = actionRegistry.getAction(actionIdentifiers[i]);
            XMLData actionXML = convertActionToString(action);
            xmlData.addData(actionXML);
        }
    }
    
    
    
    protected IActionRegistry convert(String resourceData, IActionPropertiesRegistry actionPropertiesRegistry)
        throws ActionConfigurationException, BadResourceException 
    {
        ActionRegistry actionRegistry = new ActionRegistry();
        XMLData xmlData = XMLData.valueOf(resourceData);
        convertImpl(xmlData, actionRegistry, actionPropertiesRegistry);
        return actionRegistry;      
    }
    
    protected void convertImpl(
        XMLData xmlData,
        ActionRegistry actionRegistry,
        IActionPropertiesRegistry actionPropertiesRegistry
    )
        throws ActionConfigurationException, BadResourceException
    {
        // A null document adds nothing and is not treated as an error.
        if (xmlData == null) return;
        
        // Includes are processed before this document's own Action elements, so included actions
        // are registered first.
        parseIncludes(xmlData, actionRegistry, actionPropertiesRegistry);
                
        XMLData[] actions = xmlData.getChildrenByTagName(ACTION_ELEMENT);
        
        if (actions == null) return;
        
        for (int i = 0; i < actions.length; ++i) {
            try {                
                IAction action = convertStringToAction(actions[i], actionPropertiesRegistry);
                actionRegistry.registerAction(action);
            }
            catch(ActionConfigurationException e) {
                // A failure on one Action element is logged and the loop moves on, so one bad
                // entry does not block the rest. Errors from loading includes are not caught here
                // and abort the whole load.
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        
    }
    
    protected String convert(IActionRegistry actionRegistry) {
        return convertToXml(actionRegistry).stringValue(true);
    }
    
    protected void parseIncludes(
        XMLData xmlData,
        ActionRegistry actionRegistry,
        IActionPropertiesRegistry actionPropertiesRegistry 
    ) 
        throws ActionConfigurationException, BadResourceException {
        
        // Each Include's resource attribute is loaded and fed through convertImpl into the same
        // registry, so an included document may itself carry an IncludeList and includes can nest.
        XMLData includeList = xmlData.getDocumentPart(INCLUDE_LIST_ELEMENT);
        if (includeList != null) {
            XMLData[] includes = includeList.getChildrenByTagName(INCLUDE_ELEMENT);
            for (int i = 0; i < includes.length; ++i) {
                String resourcePath = includes[i].getAttributeStringValue(RESOURCE_PATH_ATTRIBUTE);
                XMLData includeData = getIncludeData(resourcePath);
                convertImpl(includeData, actionRegistry, actionPropertiesRegistry);
            }
        }
        
    }
    
    /**
     * Loads and parses one include by resource path; subclasses can override it to change where
     * include text comes from.
     */
    protected XMLData getIncludeData(String resourcePath) throws BadResourceException {
        String resource = UtilityFunctions.loadResource(resourcePath);
        return XMLData.valueOf(resource);
    }
}
