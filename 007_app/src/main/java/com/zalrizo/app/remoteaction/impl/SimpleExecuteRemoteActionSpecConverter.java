/*
 * Converts SimpleExecuteRemoteActionSpec to and from an XML string. specToString writes the scalar
 * settings as attributes of a root element and the action parameters as a nested Parameters
 * element with one Parameter child (name, value) per entry. stringToSpec reads the same
 * attributes, falling back to the published defaults when they are absent, and rebuilds the
 * parameters. Manager names are stored as one comma-joined attribute and split on commas when
 * read.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

import java.util.Iterator;
import java.util.Map;

public class SimpleExecuteRemoteActionSpecConverter implements IActionSpecConverter<SimpleExecuteRemoteActionSpec> {
    
    /**
     * Default value of {@link SimpleExecuteRemoteActionSpec#shouldShowDialogOnInvocation()} property.
     */
    public static final boolean DEFAULT_SHOW_DIALOG_ON_INVOCATION = false;

    /**
     * Default value of {@link SimpleExecuteRemoteActionSpec#shouldShowConfirmation()} property.
     */
    public static final boolean DEFAULT_SHOW_CONFIRMATION = false;

    /**
     * Tag to distinguish {@link SimpleExecuteRemoteActionSpec#getRemoteActionManagerNames()}
     * property.
     */
    private static final String REMOTE_ACTION_MANAGER_NAMES = "remoteActionManagerNames";

    /**
     * Tag to distinguish {@link SimpleExecuteRemoteActionSpec#getRemoteActionName()} property.
     */
    private static final String REMOTE_ACTION_NAME = "remoteActionName";

    /**
     * Tag name to distinguish {@link SimpleExecuteRemoteActionSpec#getActionParams()} property.
     */
    private static final String PARAMETERS_TAG = "Parameters";

    /**
     * Tag name to distinguish property value in {@link #PARAMETERS_TAG} group.
     */
    private static final String PARAMETER_TAG = "Parameter";

    /**
     * Tag to distinguish {@link SimpleExecuteRemoteActionSpec#shouldShowDialogOnInvocation()}
     * property.
     */
    private static final String SHOW_DIALOG_ON_INVOCATION_ATTRIBUTE = "showDialogOnInvocation";

    /**
     * Tag to distinguish handler class name (common for all actions).
     */
    private static final String HANDLER_CLASS_NAME_ATTRIBUTE = "handlerClassName";

    /**
     * Tag to distinguish {@link SimpleExecuteRemoteActionSpec#shouldShowConfirmation()} property.
     */
    private static final String SHOW_CONFIRMATION_ATTRIBUTE = "showConfirmation";

    /**
     * Tag to distinguish {@link SimpleExecuteRemoteActionSpec#getConfirmationText()} property.
     */
    private static final String CONFIRMATION_TEXT_ATTRIBUTE = "confirmationText";

    /**
     * Tag to distinguish {@link SimpleExecuteRemoteActionSpec#shouldRequireRecordsSelection()}
     * property.
     */
    private static final String REQUIRE_RECORDS_SELECTION_ATTRIBUTE = "requireRecordsSelection";

    /**
     * Tag to distinguish parameter name.
     */
    private static final String NAME_ATTRIBUTE = "name";

    /**
     * Tag to distinguish parameter value.
     */
    private static final String VALUE_ATTRIBUTE = "value";

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.IActionSpecConverter#getSpecClass()
     */
    public Class<SimpleExecuteRemoteActionSpec> getSpecClass() {
        return SimpleExecuteRemoteActionSpec.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.IActionSpecConverter#specToString(com.zalrizo.view.action.IActionSpec)
     */
    public String specToString(SimpleExecuteRemoteActionSpec spec) {
        // The dialog and confirmation flags are written only when they differ from their defaults,
        // and the confirmation text only when non-null. The remote action name and
        // requireRecordsSelection are always written.
        XMLData xmldata = new XMLData();

        // remoteActionManagerNames property
        String value = UtilityFunctions.arrayToString(spec.getRemoteActionManagerNames(), ",");
        // Example: the names {"a","b"} are joined into "a,b". A null or empty result leaves the
        // attribute out entirely.
        if (value != null && !value.isEmpty()) {
            xmldata.setAttributeValue(REMOTE_ACTION_MANAGER_NAMES, value);
        }

        // remoteActionName property
        xmldata.setAttributeValue(REMOTE_ACTION_NAME, spec.getRemoteActionName());

        // shouldShowDialogOnInvocation property
        if (DEFAULT_SHOW_DIALOG_ON_INVOCATION != spec.shouldShowDialogOnInvocation()) {
            xmldata.setAttributeValue(SHOW_DIALOG_ON_INVOCATION_ATTRIBUTE, spec
                            .shouldShowDialogOnInvocation());
        }

        // shouldShowConfirmation property
        if (DEFAULT_SHOW_CONFIRMATION != spec.shouldShowConfirmation()) {
            xmldata.setAttributeValue(SHOW_CONFIRMATION_ATTRIBUTE, spec.shouldShowConfirmation());
        }

        // getConfirmationText property
        if (null != spec.getConfirmationText()) {
            xmldata.setAttributeValue(CONFIRMATION_TEXT_ATTRIBUTE, spec.getConfirmationText());
        }

        // shouldRequireRecordsSelection property
        xmldata.setAttributeValue(REQUIRE_RECORDS_SELECTION_ATTRIBUTE, spec
                        .shouldRequireRecordsSelection());

        // actionParams property
        Configurator actionParams = spec.getActionParams();
        // The nested element is added only for a non-empty parameter set, so an empty Configurator
        // reads back as null parameters.
        if (actionParams != null && !actionParams.isEmpty()) {
            XMLData parameters = new XMLData(xmldata.createNewElement(PARAMETERS_TAG));
            writeParameters(actionParams, parameters);
            xmldata.addData(parameters);
        }

        return xmldata.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.action.IActionSpecConverter#stringToSpec(java.lang.String)
     */
    public SimpleExecuteRemoteActionSpec stringToSpec(String str) {
        // Each absent flag falls back to its default constant, the confirmation text falls back to
        // null, and the handler class attribute is read but its value is not used.
        XMLData data = XMLData.valueOf(str);

        // handlerClassName property
        data.getAttributeStringValue(HANDLER_CLASS_NAME_ATTRIBUTE, "");
         
        // shouldShowDialogOnInvocation property
        boolean showDialogOnInvocation = data.getAttributeBooleanValue(
                        SHOW_DIALOG_ON_INVOCATION_ATTRIBUTE, DEFAULT_SHOW_DIALOG_ON_INVOCATION);

        // shouldShowConfirmation property
        boolean showConfirmation = data.getAttributeBooleanValue(SHOW_CONFIRMATION_ATTRIBUTE,
                        DEFAULT_SHOW_CONFIRMATION);

        // getConfirmationText property
        String confirmationText = data.getAttributeStringValue(CONFIRMATION_TEXT_ATTRIBUTE, null);

        // shouldRequireRecordsSelection property
        boolean requireRecordsSelection = data.getAttributeBooleanValue(
                        REQUIRE_RECORDS_SELECTION_ATTRIBUTE,
                        SimpleExecuteRemoteActionSpec.DEFAULT_REQUIRE_RECORDS_SELECTION);
        
        // actionParams property
        Configurator actionParams = null;
        XMLData parameters = data.getDocumentPart(PARAMETERS_TAG, true);
        if (parameters != null) {
            actionParams = readParameters(parameters);
            // When the Parameters element has no Parameter children, the whole element is handed
            // to Configurator.valueOf instead.
            if (actionParams == null) {
                actionParams = Configurator.valueOf(parameters);
            }
        }

        // remoteActionManagerNames property
        String remoteActionManagerNames = data.getAttributeStringValue(REMOTE_ACTION_MANAGER_NAMES);

        // remoteActionName property
        String remoteActionName = data.getAttributeStringValue(REMOTE_ACTION_NAME);

        // Splits the manager names on commas only. Example: "m1,m2" becomes {"m1","m2"}.
        return new SimpleExecuteRemoteActionSpec(UtilityFunctions.getTokens(remoteActionManagerNames, ","),
                        remoteActionName, actionParams, showDialogOnInvocation, showConfirmation,
                        confirmationText, requireRecordsSelection);
    }

    /**
     * Each entry becomes one Parameter element, with key and value stored through toString, so
     * they read back as strings. A null key gives an element with no attributes, and a null value
     * gives an element with a name only.
     */
    private <K, V> void writeParameters(Map<K, V> m, XMLData xmldata) {
        Iterator<Map.Entry<K, V>> i = m.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<K, V> e = i.next();
            XMLData param = new XMLData(xmldata.createNewElement(PARAMETER_TAG));
            if (e.getKey() != null) {
                param.setAttributeValue(NAME_ATTRIBUTE, e.getKey().toString());
                if (e.getValue() != null) {
                    param.setAttributeValue(VALUE_ATTRIBUTE, e.getValue().toString());
                }
            }
            xmldata.addData(param);
        }
    }

    @SuppressWarnings("unchecked")
    private Configurator readParameters(XMLData xmldata) {
        ISizedIterator parameters = xmldata.getDocumentPartsByTagName(PARAMETER_TAG);
        // Returns null when there are no Parameter children, which tells stringToSpec to use its
        // fallback.
        if (parameters == null || !parameters.hasNext()) {
            return null;
        }
        Configurator configurator = new Configurator();
        XMLData data;
        while (parameters.hasNext()) {
            data = (XMLData)parameters.next();
            // A missing name or value attribute is stored as null.
            configurator.put(data.getAttributeStringValue(NAME_ATTRIBUTE, null), data
                            .getAttributeStringValue(VALUE_ATTRIBUTE, null));

        }
        return configurator;
    }
}
