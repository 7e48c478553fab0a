/*
 * Edits a check-value action whose accepted values come from a values-provider class, adding a
 * provider panel to the check-action editor inherited from
 * VCheckActionEditor.VAbstractCheckActionEditor. getCheckActionEditorComponent creates that panel,
 * so it must run before clear, setAction, getAction or isValidData, all of which use providerPanel
 * without a null check. setAction copies the provider class, parameter and advanced parameters
 * from an existing DefaulterCheckValueAction into the panel. getAction reads them back and, with
 * the condition settings it receives, builds a new action through
 * createCheckValuesByProviderAction.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.defaulting.VDefaulterCustomImplEditorPanel;

import java.awt.Component;

public class VCheckValuesByProviderActionEditor extends VCheckActionEditor.VAbstractCheckActionEditor {

    private static final long serialVersionUID = 1L;
    /**
     * History key made from the simple class name plus " history ", returned by getHistoryPath.
     */
    private static final String historyPath = VCheckValuesByProviderActionEditor.class.getSimpleName() + " history ";

    public static final String IDENTIFIER = "is equal to one of values provided by class";

    private VDefaulterCustomImplEditorPanel providerPanel;

    public VCheckValuesByProviderActionEditor(IFieldActionEditorParameters parameters) {
        super(parameters);
    }

    @Override
    protected Component getCheckActionEditorComponent() {
        // Field metadata is passed only when editor parameters exist, otherwise null; the
        // ValuesProvider type and the label texts configure the panel for a provider class.
        providerPanel = new VDefaulterCustomImplEditorPanel(getEditorParameters() == null ? null : getEditorParameters().getFieldsMetaData(),
                IDefaulterCustomImplementationInfo.Type.ValuesProvider,
                "Values provider class:", VDefaulterCustomImplEditorPanel.DFLT_PARAM_TEXT,
                VDefaulterCustomImplEditorPanel.DFLT_ADV_PARAM_TEXT);
        return providerPanel;
    }

    @Override
    protected boolean shouldStretchCheckActionEditorComponent() {
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        // After the superclass reset, class name, parameter and advanced parameters are all set
        // back to null.
        providerPanel.setImplClassName(null);
        providerPanel.setParam(null);
        providerPanel.setAdvancedParams(null);
    }

    @Override
    public void setAction(IDefaulterAction action) {
        // Actions of any other type are ignored and leave the editor unchanged.
        if (action instanceof DefaulterCheckValueAction) {
            DefaulterCheckValueAction checkAction = (DefaulterCheckValueAction) action;
            super.setAction(action);
            providerPanel.setImplClassName(checkAction.getFieldValuesProviderClassName());
            Object customProviderParam = checkAction.getCustomProviderParam();
            // A null parameter is shown as an empty string, and any other value as its toString
            // text.
            providerPanel.setParam(customProviderParam != null ? customProviderParam.toString() : "");
            XMLData customProviderAdvancedParams = checkAction.getCustomProviderAdvancedParams();
            providerPanel.setAdvancedParams(customProviderAdvancedParams);
        }
    }

    @Override
    public IDefaulterAction getAction(String conditionFieldName, boolean invertCondition, boolean ifUndefinedOnly, boolean skipValue, String defaultValue) {
        String fieldName = getSelectedField();
        try {
            String providerParam = providerPanel.getParam();
            XMLData advancedParams = providerPanel.getAdvancedParams();
            return DefaulterCheckValueAction.createCheckValuesByProviderAction(fieldName, providerPanel.getImplClassName(),
                    providerParam, advancedParams, conditionFieldName, invertCondition, ifUndefinedOnly, skipValue, defaultValue);
        } catch (DefaulterException e) {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }

    @Override
    public boolean isValidData() {
        // Superclass checks run first, and the provider panel is validated only if they pass.
        if (!super.isValidData()) {
            return false;
        }
        return providerPanel.isValidData();
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    protected String getHistoryPath() {
        return historyPath;
    }
}
