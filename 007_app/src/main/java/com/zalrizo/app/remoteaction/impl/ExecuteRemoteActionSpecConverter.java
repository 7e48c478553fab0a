/*
 * Turns an ExecuteRemoteActionSpec into an XML string and back. Manager names travel as one
 * comma-joined attribute, and the action name and editor class as plain attributes. The
 * Configurator goes into a child Parameters element that is written only when it is non-empty.
 * Reading accepts a missing Parameters element and then gives the spec null parameters.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 *   
 * Remote Action action specification converter
 *
 * {@code
 * <ExecuteRemoteAction remoteActionManagerNames="localhost,127.0.0.1" remoteActionName="Test Remote Action" remoteActionEditorClass="com.zalrizo.app.record.exlm.action.remote.DRMSUShowInfoActionSpecEditor">
 *      <Parameters>
 *          <configurator />
 *      </Parameters>
 * </ExecuteRemoteAction>
 * }
 */
public class ExecuteRemoteActionSpecConverter implements IActionSpecConverter {
    /**
     * Editor name class
     */
    private static final String editorClassAttributeName = "remoteActionEditorClass";

    /**
     * Remote action manager names
     */
    private static final String managerNamesAttributeName = "remoteActionManagerNames";

    /**
     * Remote action name
     */
    private static final String actionNameAttributeName = "remoteActionName";

    /**
     * Remote action parameter element name
     */
    private static final String parametersElementName = "Parameters";

    public ExecuteRemoteActionSpecConverter() {
    }

    @Override
    public Class getSpecClass() {
        return ExecuteRemoteActionSpec.class;
    }

    @Override
    public String specToString(IActionSpec aspec) {
        // Any other spec type is rejected, and so is null, because instanceof is false for null.
        if (!(aspec instanceof ExecuteRemoteActionSpec)) {
            throw new IllegalArgumentException("Specification must be " + getSpecClass());
        }

        ExecuteRemoteActionSpec spec = (ExecuteRemoteActionSpec) aspec;
        XMLData data = new XMLData();

        String managerNames = UtilityFunctions.arrayToString(spec.getRemoteActionManagerNames(), ",");
        // If joining yields null or an empty string, the attribute is left out.
        if (managerNames != null && !managerNames.isEmpty()) {
            data.setAttributeValue(managerNamesAttributeName, managerNames);
        }

        data.setAttributeValue(actionNameAttributeName, spec.getRemoteActionName());
        data.setAttributeValue(editorClassAttributeName, spec.getRemoteActionEditorClass());

        Configurator params = spec.getActionParams();
        // Empty parameters are not written, so reading the string back gives null parameters
        // rather than an empty Configurator.
        if (params != null && !params.isEmpty()) {
            data.addData(params.toXMLData(new XMLData(data.createNewElement(parametersElementName))));
        }

        return data.stringValue();
    }

    @Override
    public IActionSpec stringToSpec(String string) {
        // Only null is rejected here; a string that is not valid XML is left to XMLData.valueOf.
        if (string == null) {
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        }

        XMLData data = XMLData.valueOf(string);
        String managerNames = data.getAttributeStringValue(managerNamesAttributeName);
        String actionName = data.getAttributeStringValue(actionNameAttributeName);
        String editorClass = data.getAttributeStringValue(editorClassAttributeName);

        // When no Parameters element is found, the spec gets null parameters.
        XMLData actionParamsData = data.getDocumentPart(parametersElementName, true);
        Configurator actionParams = actionParamsData != null ? Configurator.valueOf(actionParamsData) : null;

        // Splits on commas only, matching the comma join in specToString, so the names "a,b" come
        // back as two managers.
        return new ExecuteRemoteActionSpec(UtilityFunctions.getTokens(managerNames, ","), actionName, editorClass, actionParams);
    }
}
