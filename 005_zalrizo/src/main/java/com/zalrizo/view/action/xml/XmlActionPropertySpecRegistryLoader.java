/*
 * Reads action property specifications from an XML resource into a registry, and writes a registry
 * back out as XML. Loading creates an empty registry, reads the resource bytes through
 * ResourceLoader and decodes them with the platform default charset. It then registers one
 * ActionPropertySpec for each child element of the list root that has both a name and a type
 * attribute. Saving builds the same element layout from the registry's identifiers and writes the
 * encoded string back. Failures from ResourceLoader reach the caller as BadResourceException, and
 * a single shared instance is created lazily by getInstance.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionPropertySpec;
import com.zalrizo.view.action.ActionPropertySpecRegistry;
import com.zalrizo.view.action.IActionPropertySpec;
import com.zalrizo.view.action.IActionPropertySpecRegistry;
import com.zalrizo.view.action.IActionPropertySpecRegistryLoader;

/**
 * Loads SWING action property specification from an xml file.
 */
public class XmlActionPropertySpecRegistryLoader implements IActionPropertySpecRegistryLoader {
    
    /**
     * Element and attribute names shared by parsing and conversion, so a saved file has the layout
     * that load expects.
     */
    protected static final String ACTION_PROPERTY_SPEC_LIST_ELEMENT = "ActionPropertySpecList";
    protected static final String ACTION_PROPERTY_SPEC_ELEMENT = "ActionPropertySpec";
    protected static final String NAME_ATTRIBUTE = "name";
    protected static final String TYPE_ATTRIBUTE = "type";
    
    /**
     * Lazily created shared instance; the constructor is private, so getInstance is the only way
     * to obtain a loader.
     */
    private static XmlActionPropertySpecRegistryLoader instance_ = null;

    /**
     * Always returns a new registry filled by the protected load, so repeated calls never share
     * registry state.
     */
    public IActionPropertySpecRegistry load(String resourceName) throws BadResourceException {
        IActionPropertySpecRegistry actionPropertySpecRegistry = new ActionPropertySpecRegistry();
        load(resourceName, actionPropertySpecRegistry);
        return actionPropertySpecRegistry;
    }

    public void save(String resourceName, IActionPropertySpecRegistry propertySpecRegistry) throws BadResourceException {
        // The XML text is encoded with the platform default charset, the same one load uses when
        // decoding.
        byte[] buffer = convert(propertySpecRegistry).getBytes();
        
        try {
            ResourceLoader.save(resourceName, buffer);
        } catch (ResourceLoaderException e) {
            throw new BadResourceException(e);
        }
        
    }
    
    public static IActionPropertySpecRegistryLoader getInstance() {
        if (instance_ == null) {
            instance_ = new XmlActionPropertySpecRegistryLoader();
        }
        return instance_;
    }
    
    private XmlActionPropertySpecRegistryLoader() {
    }
    
    /**
     * Fills a registry supplied by the caller, which lets subclasses or callers merge several
     * resources into one registry.
     */
    protected void load(String resourceName, IActionPropertySpecRegistry actionPropertySpecRegistry) throws BadResourceException {
        String xmlString = null;
        try {
            xmlString = new String(ResourceLoader.load(resourceName));
        } catch (ResourceLoaderException e) {
            throw new BadResourceException(e);
        }

        if (xmlString != null) {
            parseActionsPropertySpec(xmlString, actionPropertySpecRegistry);
        }
    }
    
    protected void parseActionsPropertySpec(String formatString, IActionPropertySpecRegistry actionPropertySpecRegistry) throws BadResourceException  {
        // If the list element is absent and the result is null, the registry is left unchanged
        // rather than raising an error.
        XMLData data = XMLData.valueOf(formatString).getDocumentPart(ACTION_PROPERTY_SPEC_LIST_ELEMENT);
        if (data != null) {
            XMLData [] elements = data.getChildrenByTagName(ACTION_PROPERTY_SPEC_ELEMENT);
            for (int i = 0; i < elements.length; i++) {
                String name = elements[i].getAttributeStringValue(NAME_ATTRIBUTE, null);
                String type = elements[i].getAttributeStringValue(TYPE_ATTRIBUTE, null);
                // Elements missing either attribute are skipped silently, so a partly malformed
                // file still loads its valid entries.
                if (name != null && type != null) {
                    IActionPropertySpec property = new ActionPropertySpec(name, type);
                    actionPropertySpecRegistry.registerActionPropertySpec(property);
                }
            }                
        }
    }
    
    protected String convert(IActionPropertySpecRegistry propertySpecRegistry){
        XMLData data;
        data = new XMLData();
        data.setDocumentRoot(data.createNewElement(ACTION_PROPERTY_SPEC_LIST_ELEMENT));
        // Entries are written in the order the registry returns its identifiers, one element for
        // each registered spec.
        Object [] registeredPropertySpecNames = propertySpecRegistry.getActionPropertySpecIdentifiers();
        for (int i = 0; i < registeredPropertySpecNames.length; i++){
            IActionPropertySpec prop = propertySpecRegistry.getActionPropertySpec(registeredPropertySpecNames[i]);
            XMLData newElement = new XMLData();
            // Each spec is built as its own small document whose root element is then appended
            // under the list root.
            newElement.setDocumentRoot(newElement.createNewElement(ACTION_PROPERTY_SPEC_ELEMENT));
            newElement.setAttributeValue(NAME_ATTRIBUTE,prop.getName());
            newElement.setAttributeValue(TYPE_ATTRIBUTE,prop.getType());
            data.addData(newElement);
        }        
        return data.stringValue(true, true);                
    }    
    
    /**
     * Manual round trip: initialise the directory system, load a spec file, then save it under a
     * new name with a file scheme prefix.
     */
    public static void main(String[] args) {
        
        try {
            DirectorySystem.initializeDefault("C:\\Temp\\Directory\\");
        } catch (DirectoryException e1) {
            // Errors are printed and execution continues, so the load is attempted even if
            // directory initialisation failed.
            System.out.println(e1);
        }
        
        try {
            IActionPropertySpecRegistry actionPropertySpecRegistry = XmlActionPropertySpecRegistryLoader.getInstance().load("C:\\Temp\\Directory\\TMSActionPropertySpec.xml");
            XmlActionPropertySpecRegistryLoader.getInstance().save("file://" + "C:\\Temp\\Directory\\TMSActionPropertySpec_new.xml",actionPropertySpecRegistry);
        } catch (BadResourceException e) {
            System.out.println(e);
        }
        
    }

}
