/*
 * Editor for delta tree trigger specs. It creates a RPTVDeltaTreeTriggerSpecEditorPanel and
 * forwards level identifiers and the per-level fields metadata provider to it. Each of these calls
 * casts the editor component to that panel type.
 */
package com.zalrizo.report.trigger.delta.tree.edit.view;

import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.trigger.delta.tree.RPTDeltaTreeTriggerElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTConditionTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTreeTriggerSpecEditor;

import java.awt.Component;

public class RPTVDeltaTreeTriggerSpecEditor extends RPTConditionTriggerSpecEditor implements IRPTTreeTriggerSpecEditor {

    /* (non-Javadoc)
     * @see com.zalrizo.report.edit.view.IRPTElementSpecEditor#getElementSpecClass()
     */
    public Class getElementSpecClass() {
        return RPTDeltaTreeTriggerElementSpec.class;
    }

    public Object[] getAvailableLevels() {
        // Reads the levels from the panel's matched tree expression editor.
        return ((RPTVDeltaTreeTriggerSpecEditorPanel) getEditorComponent()).getAvailableLevelIds();
    }

    public void setAvailableLevels(Object[] availableLevelIds) {
        ((RPTVDeltaTreeTriggerSpecEditorPanel) getEditorComponent()).setAvailableLevelIds(availableLevelIds);
    }
    
    /**
     * The panel applies the provider at once to the currently selected level.
     */
    public void setFieldsMetaDataProvider(IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider) {
        ((RPTVDeltaTreeTriggerSpecEditorPanel) getEditorComponent()).setFieldsMetaDataProvider(fieldsMetaDataProvider);
    }

    protected Component createEditorComponent() {
        return new RPTVDeltaTreeTriggerSpecEditorPanel();
    }

}
