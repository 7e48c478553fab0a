/*
 * Reads and writes editor handler actions inside rules containers, building on the generic
 * defaulter rules converter. extractAction maps an action type string to one of the editor handler
 * actions and reads that action's attributes. An unknown type, a field action with no field name,
 * or a set-values action with neither a value list nor a provider class leaves the action null and
 * is passed to the superclass. actionToXMLData lets the superclass write the common element and
 * then adds the attributes that only set-values and disable-field actions have. A single instance
 * is shared through getSharedInstance.
 */
package com.zalrizo.view.dataedit.handler.xml;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerDisableAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerDisableFieldAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerEnableAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerEnableFieldAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerIncludeAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerResetValuesAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerSetValuesAction;

/**
 * Serializer/Deserializer (to/from XML) for IRulesContainer objects
 * that contain editor handler actions.
 */
public class XMLEditorHandlerRulesContainerConverter extends XMLDefaulterRulesContainerConverter
{
    /** XML tag for validValues editor handler action */
    protected static final String VALID_VALUES_TAG = "validValues";

    /** XML tag for hideEditor editor handler action */
    protected static final String HIDE_EDITOR_TAG = "hideIfPossible";

    /** XML tag for removeValues editor handler action */
    protected static final String REMOVE_VALUES_TAG = "removeValues";

    /** Singleton instance */
    protected static XMLEditorHandlerRulesContainerConverter SharedInstance_ = null;

    /** Returns singleton instance */
    public static synchronized XMLEditorHandlerRulesContainerConverter getSharedInstance()
    {
        // The instance is created lazily inside a synchronized method, so concurrent first calls
        // still create only one converter.
        if (SharedInstance_ == null)
        {
            SharedInstance_ = new XMLEditorHandlerRulesContainerConverter();
        }
        return SharedInstance_;
    }

    /**
     * Extracts an action from the given action XML node (should be one
     * of the predefined actions).
     * @param actionData XML action data
     * @param actionType Action type
     * @param fieldName Field for which this action applies, can be null
     */
    protected IDefaulterAction extractAction(XMLData actionData, String actionType, String fieldName) throws DefaulterException
    {
        // The comment attribute is optional; when it is absent, null is passed to whichever action
        // gets built.
        String comment = actionData.getAttributeStringValue("comment", null);
        IDefaulterAction action = null;
        if (EditorHandlerSetValuesAction.ACTION_TYPE.equals(actionType))
        {
            // removeValues defaults to false and applies to both the value-list form and the
            // provider form.
            boolean removeValues = actionData.getAttributeBooleanValue(REMOVE_VALUES_TAG, false);
            // If both validValues and validValuesProviderImplClass are present, validValues wins
            // and the provider class is ignored.
            if (actionData.isAttributeDefined(VALID_VALUES_TAG))
            {
                String values = actionData.getAttributeStringValue(VALID_VALUES_TAG, "").trim();
                String valueArray[];
                // Values are trimmed first, so "" or "  " gives an empty array, "A" gives {"A"}
                // without tokenizing, and "A|B" is split on "|" by getTokens.
                if (values.isEmpty())
                {
                    valueArray = new String[0];
                }
                else if (!values.contains("|"))
                {
                     valueArray = new String[] { values };
                }
                else 
                {
                    valueArray = UtilityFunctions.getTokens(values, "|");
                }
                action = EditorHandlerSetValuesAction.createSetValuesAction(fieldName, valueArray, removeValues, comment);
            }
            else if (actionData.isAttributeDefined("validValuesProviderImplClass"))
            {
                // param defaults to null; when neither validValues nor a provider class is
                // defined, action stays null and the superclass handles the element.
                action = EditorHandlerSetValuesAction.createSetValuesByProviderAction(fieldName,
                                                                      actionData.getAttributeStringValue("validValuesProviderImplClass"),
                                                                      actionData.getAttributeStringValue("param", null),
                                                                      actionData.getDocumentPart("AdvancedParams", false),
                                                                      removeValues,
                                                                      comment);
            }
        }
        else if (EditorHandlerResetValuesAction.ACTION_TYPE.equals(actionType))
        {
            action = new EditorHandlerResetValuesAction(fieldName, comment);
        }
        else if (EditorHandlerEnableFieldAction.ACTION_TYPE.equals(actionType) && fieldName != null)
        {
            // Field actions need a field name; with a null fieldName these branches are skipped,
            // so the element falls through to the superclass.
            action = new EditorHandlerEnableFieldAction(fieldName, comment);
        }
        else if (EditorHandlerDisableFieldAction.ACTION_TYPE.equals(actionType) && fieldName != null)
        {
            // hideIfPossible defaults to false, which means the field is disabled but stays
            // visible.
            boolean hide = actionData.getAttributeBooleanValue(HIDE_EDITOR_TAG, false);
            action = new EditorHandlerDisableFieldAction(fieldName, hide, comment);
        }
        else if (EditorHandlerEnableAction.ACTION_TYPE.equals(actionType))
        {
            action = new EditorHandlerEnableAction(comment);
        }
        else if (EditorHandlerDisableAction.ACTION_TYPE.equals(actionType))
        {
            action = new EditorHandlerDisableAction(comment);
        }
        else if (EditorHandlerIncludeAction.ACTION_TYPE.equals(actionType))
        {
            // resourceName and templateId are required and are checked after trimming, so a blank
            // value counts as missing and raises a DefaulterException.
            String resourceName = actionData.getAttributeStringValue("resourceName", "").trim();
            if (resourceName.length() == 0)
            {
                throw DefaulterException.createMissingXMLAttributeError("resourceName");
            }
            String templateId = actionData.getAttributeStringValue("templateId", "").trim();
            if (templateId.length() == 0)
            {
                throw DefaulterException.createMissingXMLAttributeError("templateId");
            }
            // Both include flags default to true when the attribute is absent.
            boolean showErrorIfTemplateIsMissing = actionData.getAttributeBooleanValue("showErrorIfTemplateIsMissing", true);
            boolean cacheLoadedTemplate = actionData.getAttributeBooleanValue("cacheLoadedTemplate", true);
            action = new EditorHandlerIncludeAction(resourceName, templateId, showErrorIfTemplateIsMissing, cacheLoadedTemplate, comment);
        }
        // The debug cast below depends on every action built in this method being an
        // AbstractDefaulterAction.
        assert action == null || action instanceof AbstractDefaulterAction;
        // The debug mode is applied only to actions built here; actions returned by the superclass
        // fallback are not touched by this block.
        if (action != null && actionData.isAttributeSet("debug"))
        {
            DebugMode debugMode = DebugMode.valueOfXml(actionData.getAttributeStringValue("debug"));
            ((AbstractDefaulterAction) action).setDebugMode(debugMode);
        }
        // A null action means none of the editor handler types matched, so the generic defaulter
        // actions are tried next.
        return action != null ? action : super.extractAction(actionData, actionType, fieldName);
    }

    /**
     * Answers the XML representation of the given action, which
     * is expected to be one of the predefined actions.
     */
    protected XMLData actionToXMLData(XMLData actionData, IDefaulterAction action)
    {
        // The superclass writes the common element first; this method then only adds the
        // attributes specific to editor handler actions.
        XMLData elementData = super.actionToXMLData(actionData, action);
        if (action instanceof EditorHandlerSetValuesAction)
        {
            EditorHandlerSetValuesAction setValuesAction = (EditorHandlerSetValuesAction) action;
            String performerType = setValuesAction.getPerformerType();
            // removeValues is written for every set-values action, whichever performer type it
            // uses.
            elementData.setAttributeValue(REMOVE_VALUES_TAG, setValuesAction.removeValues());
            if ("setValues".equals(performerType))
            {
                // The values are joined with "|", the same separator extractAction splits on, so a
                // written list reads back as the same tokens.
                elementData.setAttributeValue(VALID_VALUES_TAG, UtilityFunctions.arrayToString(UtilityFunctions.toStringArray(setValuesAction.getValues()), "|"));
            }
            else if ("setValuesByProvider".equals(performerType))
            {
                elementData.setAttributeValue("validValuesProviderImplClass", setValuesAction.getFieldValuesProviderClassName());
                Object param = setValuesAction.getFieldValuesProviderParam();
                // param is left out when it is null, so reading the element back gives null again
                // through the attribute default.
                if (param != null)
                {
                    elementData.setAttributeValue("param", param.toString()); 
                }
                XMLData advancedParams = setValuesAction.getFieldValuesProviderAdvancedParam();
                // AdvancedParams is written only when it has child elements; its content is copied
                // into a new element owned by this document.
                if (advancedParams != null && advancedParams.hasChildElements())
                {
                    XMLData advancedParamsData = new XMLData(elementData.createNewElement("AdvancedParams"));
                    advancedParamsData.copyData(advancedParams);
                    elementData.addData(advancedParamsData);
                }   
            }
        }
        else if (action instanceof EditorHandlerDisableFieldAction)
        {
            // hideIfPossible is written so that extractAction can restore the hide flag on the
            // disable-field action.
            elementData.setAttributeValue(HIDE_EDITOR_TAG, ((EditorHandlerDisableFieldAction) action).doHide());
        }
        return elementData;
    }

    /**
     * Defaults to true, unless otherwise specified
     */
    protected boolean getDefaultOverrideValue()
    {
        return true;
    }
}
