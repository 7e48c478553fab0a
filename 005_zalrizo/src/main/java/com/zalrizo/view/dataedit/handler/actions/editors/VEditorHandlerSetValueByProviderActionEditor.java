/*
 * Edits the provider-class variant of the set-values action through a panel where the user picks a
 * values-provider implementation class and enters a plain parameter and an advanced XML parameter.
 * The remove-values check box from the base sits below that panel. setAction loads the class name
 * and both parameters into the panel. getAction reads them back, with the selected field, the
 * remove flag and the comment, and builds a new action through the factory. providerPanel is
 * created in getCustomSetValuesComponent, so both methods need that component to have been built
 * first.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerSetValuesAction;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel;
import com.zalrizo.view.defaulting.VDefaulterCustomImplEditorPanel;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;

import java.awt.Component;

/**
 * Editor for the set value by provider class part of the set values action
 */
public class VEditorHandlerSetValueByProviderActionEditor extends VEditorHandlerSetActionEditor.VAbstractEditorHandlerSetValuesEditor
{
    private static final long serialVersionUID = 1L;

    /**
     * History key made of the class simple name followed by " history ".
     */
    private static final String historyPath = VEditorHandlerSetValueByProviderActionEditor.class.getSimpleName() + " history ";

    private static final String identifier = "values provided by class";

    private VDefaulterCustomImplEditorPanel providerPanel;

    /**
	 * Constructor
	 * 
	 * @param parameters {@link IFieldActionEditorParameters}
	 */
    public VEditorHandlerSetValueByProviderActionEditor(IFieldActionEditorParameters parameters) {
        super(parameters);
    }


    /**
     * {@inheritDoc}
     * <br>This implementation of the method accepts {@link EditorHandlerSetValuesAction} instances
     * when performer type is "setValuesByProvider".
     * @param action {@link EditorHandlerSetValuesAction} instance
     */
    public void setAction(IDefaulterAction action) {
        if (action instanceof EditorHandlerSetValuesAction) {
            EditorHandlerSetValuesAction action1 = (EditorHandlerSetValuesAction)action;
            // Only actions with the provider performer type are loaded; any other action leaves
            // the panel as it was.
            if (action1.getPerformerType() == "setValuesByProvider") {
            	super.setAction(action);
                providerPanel.setImplClassName(action1.getFieldValuesProviderClassName());
                Object param = action1.getFieldValuesProviderParam();
                // A missing parameter shows as empty text instead of the text "null".
                providerPanel.setParam(param == null ? "" : param.toString());
                XMLData advParam = action1.getFieldValuesProviderAdvancedParam();
                // The advanced parameter is passed through as XMLData, null included.
                providerPanel.setAdvancedParams(advParam);
            }
        }
    }

	/**
     * {@inheritDoc}
     * @return {@link EditorHandlerSetValuesAction} instance, or null if it could not be created
     */
    public IDefaulterAction getAction() {
        // Stays null if the factory throws, so callers must handle a null action.
        IDefaulterAction result = null;
            String param1 = providerPanel.getParam();
            XMLData param2 = providerPanel.getAdvancedParams();
            try {
                // No validation happens here: whatever the panel holds, including an empty class
                // name, goes to the factory, and a DefaulterException is only logged.
                result = EditorHandlerSetValuesAction.createSetValuesByProviderAction(getSelectedField(), providerPanel.getImplClassName(), param1, param2, isRemoveValuesSelected(),getCommentText());
            } catch (DefaulterException e) {
                GlobalSystem.getLogFacility().error().write("Failed to create EditorHandlerSetValuesByProviderAction: " + e);
            }
        return result;
    }


    protected Component getCustomSetValuesComponent() {
        // Without editor parameters the panel gets null field metadata; the label and both default
        // parameter texts are fixed.
        providerPanel = new VDefaulterCustomImplEditorPanel(getEditorParameters() == null ? null : getEditorParameters().getFieldsMetaData(), 
        			getCustomImplClassType(),"Provider class:",
        			VDefaulterCustomImplEditorPanel.DFLT_PARAM_TEXT, 
        			VDefaulterCustomImplEditorPanel.DFLT_ADV_PARAM_TEXT 
        	); 
        return providerPanel;
    }

    protected String getIdentifier() { return identifier; }

    protected String getHistoryPath() { return historyPath; }

    /**
     * Return type of custom implementation class in repository the implementation browser should operate with.
     * This implementation returns
     * {@link com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo.Type#ValuesProvider}
     * @return custom implementation class type
     */
    protected IDefaulterCustomImplementationInfo.Type getCustomImplClassType() {
        // Limits the implementation browser to values-provider classes.
        return IDefaulterCustomImplementationInfo.Type.ValuesProvider;    
    }
    
	/**
	 * Starts the configuration panel's own main with the same arguments.
	 */
	public static void main(String[] args) {
		VEditorHandlerConfigurationPanel.main(args);
	}
}
