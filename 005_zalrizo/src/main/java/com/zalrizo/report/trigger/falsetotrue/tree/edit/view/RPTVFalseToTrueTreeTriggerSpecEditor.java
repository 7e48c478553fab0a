package com.zalrizo.report.trigger.falsetotrue.tree.edit.view;

import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.trigger.edit.view.RPTConditionTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.falsetotrue.tree.RPTFalseToTrueTreeTriggerElementSpec;

import java.awt.Component;

/**
 * Editor for tree false-to-true triggers. Level and provider calls are forwarded to the panel.
 */
public class RPTVFalseToTrueTreeTriggerSpecEditor extends
		RPTConditionTriggerSpecEditor implements IRPTTreeTriggerSpecEditor {

    public Class getElementSpecClass() {
        return RPTFalseToTrueTreeTriggerElementSpec.class;
    }
    
	protected Component createEditorComponent() {
		return new RPTVFalseToTrueTreeTriggerSpecEditorPanel();
	}
	
    /**
     * Get the available levels for creating or editing the trigger.
     * @return the available levels.
     */
    public Object[] getAvailableLevels() {
        // The cast relies on createEditorComponent returning a
        // RPTVFalseToTrueTreeTriggerSpecEditorPanel.
        return ((RPTVFalseToTrueTreeTriggerSpecEditorPanel)getEditorComponent()).getAvailableLevelIds();
    }
    
    /**
     * Set the available levels for creating or editing the trigger.
     * @param availableLevelIds the available levels.
     */
    public void setAvailableLevels(Object[] availableLevelIds) {
        ((RPTVFalseToTrueTreeTriggerSpecEditorPanel)getEditorComponent()).setAvailableLevelIds(availableLevelIds);
    }

    /**
     * Set the fields meta data provider, implemented by the source generating the data for
     * creating or editing the trigger.  
     * @param fieldsMetaDataProvider the fields meta data provider.
     */
    public void setFieldsMetaDataProvider(IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider) {
        ((RPTVFalseToTrueTreeTriggerSpecEditorPanel)getEditorComponent()).setFieldsMetaDataProvider(fieldsMetaDataProvider);
    }
}
