/*
 * Reads and writes an identifier-to-presentation registry as XML: a PresentationList root holding
 * Object elements, each with identifier and presentation attributes. The load(registry, resource)
 * method resolves the resource through a user-profile lookup and fills the given registry. The
 * save(registry, resource) method hands the registry and this loader to SecurityUtilities. The
 * IEntityLoader methods work on a resource name directly: load builds a new registry, save writes
 * the XML, and areEntitiesEqual compares two registries. The class is a lazily created singleton.
 */
package com.zalrizo.view.presentation.xml;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.IEntityLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.presentation.IIdentifierPresentationRegistryLoader;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;

public class XMLIdentifierPresentationRegistryLoader implements IEntityLoader, IIdentifierPresentationRegistryLoader {
    
    protected static final String PRESENTATION_LIST_ELEMENT = "PresentationList";
    protected static final String OBJECT_ELEMENT = "Object";
    protected static final String IDENTIFIER_ATTRIBUTE = "identifier";
    protected static final String PRESENTATION_ATTRIBUTE = "presentation";
    
    private static XMLIdentifierPresentationRegistryLoader instance;
    
    private XMLIdentifierPresentationRegistryLoader() {
    }
    
    /**
     * The constructor is private, so this is the only way to obtain the shared instance, created
     * on first call.
     */
    public static XMLIdentifierPresentationRegistryLoader getInstance() {
        if (instance == null) {
            instance = new XMLIdentifierPresentationRegistryLoader();
        }
        return instance;
    }
    
    public void load(IdentifierPresentationRegistry registry, String resource) throws BadResourceException {
        // The resource name is resolved in the user profile; a null result makes loadRegistry
        // leave the registry untouched.
        String resourceName = SecurityUtilities.findResourceForProcessInUserProfile(null, resource);
        loadRegistry(registry, resourceName);
    }

    private void loadRegistry(IdentifierPresentationRegistry registry, String resourceName)
            throws BadResourceException {
        // A null name loads nothing and throws nothing.
        if (resourceName != null) {
            XMLData data = new XMLData(resourceName).getDocumentPart(PRESENTATION_LIST_ELEMENT);
            if (data == null) {
                // A document without a PresentationList element fails with BadResourceException
                // instead of yielding an empty registry.
                throw new BadResourceException(XMLException.createElementNotFound(PRESENTATION_LIST_ELEMENT));
            }
            // Each Object child gives one identifier and one presentation at the same index. For
            // example, three Object elements fill two arrays of length 3, which are passed to
            // assignPresentations together.
            XMLData[] objectData = data.getChildrenByTagName(OBJECT_ELEMENT);
            Object[] identifiers = new Object[objectData.length];
            Object[] presentations = new Object[objectData.length];
            for (int i=0; i<identifiers.length; ++i) {
                identifiers[i] = objectData[i].getAttributeStringValue(IDENTIFIER_ATTRIBUTE);
                presentations[i] = objectData[i].getAttributeStringValue(PRESENTATION_ATTRIBUTE);
            }
            registry.assignPresentations(identifiers, presentations);
        }
    }
    
    public void save(IdentifierPresentationRegistry registry, String resource)
        throws BadResourceException {
        SecurityUtilities.savePersonalResourceIfChanged(null, resource, registry, this);
    }

    /**
     * Unlike the two-argument load, this version uses the name as given, with no user-profile
     * lookup, and returns a fresh registry, which stays empty for a null name.
     */
    public Object load(String resourceName) throws BadResourceException {
        IdentifierPresentationRegistry registry = new IdentifierPresentationRegistry();
        loadRegistry(registry, resourceName);
        return registry;
    }

    public void save(String resourceName, Object entity)
        throws BadResourceException {
        IdentifierPresentationRegistry registry = (IdentifierPresentationRegistry) entity;
        XMLData data = new XMLData();
        data.setDocumentRoot(data.createNewElement(PRESENTATION_LIST_ELEMENT));
        
        Object[] identifiers = registry.getAssignedIdentifiers();
        for (int i=0; i<identifiers.length; ++i) {
            XMLData objectData = new XMLData();
            // Each Object element is created through the outer document so it can be added to that
            // document.
            objectData.setDocumentRoot(data.createNewElement(OBJECT_ELEMENT));
            objectData.setAttributeValue(IDENTIFIER_ATTRIBUTE, identifiers[i].toString());
            // Identifiers and presentations are written with toString, so a later load reads them
            // back as strings whatever their original types.
            objectData.setAttributeValue(PRESENTATION_ATTRIBUTE, registry.getPresentation(identifiers[i]).toString());
            data.addData(objectData);
        }
        
        // The document is written in one saveResource call, after all pairs are added.
        UtilityFunctions.saveResource(resourceName, data.stringValue(true, true));
    }

    public boolean areEntitiesEqual(Object entity1, Object entity2) {
        // The result is false when entity1 is not a registry, null included. Otherwise the
        // registry's own equals decides.
        return (entity1 instanceof IdentifierPresentationRegistry) &&
            ((IdentifierPresentationRegistry) entity1).equals(entity2);
    }
}
