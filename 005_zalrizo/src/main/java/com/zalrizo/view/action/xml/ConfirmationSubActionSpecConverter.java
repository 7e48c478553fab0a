/*
 * Reads and writes a confirmation sub-action spec as a single XML element with attributes for
 * warning text, icon path and handler class. specToString writes the icon and handler only when
 * they carry information. stringToSpec reverses this and always sets a handler on the result:
 * either one built from the stored class name or a fresh default ActionHandler.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ConfirmationSubAction;
import com.zalrizo.view.action.ConfirmationSubActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * Converter for ConfirmationSubActionSpec objects into xml strings and back
 * 
 */
public class ConfirmationSubActionSpecConverter implements IActionSpecConverter<ConfirmationSubActionSpec> {
    /**
     * These attribute names are shared by both directions, so renaming one breaks reading of
     * previously saved strings.
     */
    private final String warningTextAttribute = "warningText";
    private final String iconPathAttribute = "iconPath";
    private final String handlerClassAttribute = "handlerClass";

    public Class<ConfirmationSubActionSpec> getSpecClass() {
        return ConfirmationSubActionSpec.class;
    }

    /**
     * A custom handler is written by class name; stringToSpec reads a missing handlerClass back as the
     * default ActionHandler.
     */
    public String specToString(ConfirmationSubActionSpec spec) {
        if (!(spec instanceof ConfirmationSubActionSpec))
            return null;
        XMLData xmlDateSpec = new XMLData();
        xmlDateSpec.setAttributeValue(warningTextAttribute, spec.getNotificationText());
        // A null icon writes no attribute, and stringToSpec reads an absent icon back as null.
        if (spec.getIconUrl() != null) {
            xmlDateSpec.setAttributeValue(iconPathAttribute, spec.getIconUrl());
        }
        ConfirmationSubAction.IActionHandler handler = spec.getHandler();
        if (handler != null && handler.getClass() != ConfirmationSubAction.ActionHandler.class) {
            // Only the class name is stored, so any state held by a custom handler is lost and the
            // handler is rebuilt from the name alone.
            xmlDateSpec.setAttributeValue(handlerClassAttribute, handler.getClass().getName());
        }
        
        return xmlDateSpec.toString();
    }

    public ConfirmationSubActionSpec stringToSpec(String specString) {
        XMLData xmlData = XMLData.valueOf(specString);
        String warningText = xmlData.getAttributeStringValue(warningTextAttribute);
        String iconPath = xmlData.getAttributeStringValue(iconPathAttribute, null);
        ConfirmationSubActionSpec result = new ConfirmationSubActionSpec(warningText, iconPath);
        
        String handlerClassName = xmlData.getAttributeStringValue(handlerClassAttribute, null);
        ConfirmationSubAction.IActionHandler handler;
        if (handlerClassName != null) {
            handler = (ConfirmationSubAction.IActionHandler) UtilityFunctions.instantiateObject(handlerClassName);
        } else {
            // With no stored class, the spec always gets a new default handler rather than none.
            handler = new ConfirmationSubAction.ActionHandler();
        }
        result.setHandler(handler);
        return result;
    }

}
