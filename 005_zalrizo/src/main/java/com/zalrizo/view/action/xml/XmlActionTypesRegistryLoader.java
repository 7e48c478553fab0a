package com.zalrizo.view.action.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.action.ActionTypesRegistry;

/**
 * The singleton loader of action types registries from XML-files
 */
public class XmlActionTypesRegistryLoader {
    private static final String actionTypeListElement = "ActionTypeList";

    private static final String actionTypeElement = "ActionType";

    private static final String typeAttribute = "type";

    private static final String classAttribute = "class";

    private static final String specEditorClassAttribute = "specEditorClass";

    private static final String descriptionAttribute = "description";

    private XmlActionTypesRegistryLoader() {
    }

    private static XmlActionTypesRegistryLoader instance;

    /**
     * Returns an instance of the loader
     * 
     * @return an instance of the loader
     */
    public static XmlActionTypesRegistryLoader getInstance() {
        if (instance == null) {
            instance = new XmlActionTypesRegistryLoader();
        }
        return instance;
    }

    /**
     * Loads an action types registry from an XML resource
     * 
     * @param resourcePath
     *            is a path to a resource to load registry from
     * @return an action types registry loaded from an XML resource
     * @throws BadResourceException
     *             if a bad resource has been caught
     */
    public ActionTypesRegistry load(String resourcePath)
            throws BadResourceException {
        String xmlString;
        try {
            // Any failure, not only ResourceLoaderException, becomes a BadResourceException; bytes
            // are decoded with the platform default charset.
            xmlString = new String(ResourceLoader.load(resourcePath));
        } catch (Exception e) {
            throw new BadResourceException(e);
        }

        ActionTypesRegistry actionTypesRegistry = new ActionTypesRegistry();

        XMLData xmlData = XMLData.valueOf(xmlString);
        // The root must be ActionTypeList, or the load fails before any type is registered.
        xmlData = xmlData.getDocumentPart(actionTypeListElement);

        if (xmlData == null) {
            throw new BadResourceException(
                    XMLException.createElementNotFound(actionTypeListElement));
        }

        XMLData[] actionTypes = xmlData.getChildrenByTagName(actionTypeElement);
        for (int i = 0; i < actionTypes.length; i++) {
            String type = actionTypes[i].getAttributeStringValue(typeAttribute, null);
            String className = actionTypes[i].getAttributeStringValue(
                    classAttribute, null);
            // description defaults to the empty string, while type, class and specEditorClass
            // default to null.
            String description = actionTypes[i].getAttributeStringValue(
                    descriptionAttribute, "");
            String specEditorClassName = actionTypes[i].getAttributeStringValue(
                    specEditorClassAttribute, null);
            // Entries missing type or class are skipped without a log entry.
            if (type == null || className == null)
                continue;

            // An unknown action or spec editor class is logged and only that entry is skipped; the
            // remaining types still load.
            try {
                actionTypesRegistry.registerActionType(type, Class
                        .forName(className), description,
                        specEditorClassName != null
                                ? Class.forName(specEditorClassName)
                                : null);
            } catch (ClassNotFoundException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        return actionTypesRegistry;
    }
}
