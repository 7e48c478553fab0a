/*
 * Editor for delta table trigger specs: it creates a RPTVDeltaTableTriggerSpecEditorPanel as its
 * component and forwards field metadata to that panel. getElementSpecClass is the class that
 * RPTBaseTriggerSpecEditor.setElementSpec checks incoming specs against.
 */
package com.zalrizo.report.trigger.delta.table.edit.view;

import com.zalrizo.report.trigger.delta.table.RPTDeltaTableTriggerElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTConditionTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTableTriggerSpecEditor;
import com.zalrizo.util.IFieldsMetaData;

import java.awt.Component;

public class RPTVDeltaTableTriggerSpecEditor extends RPTConditionTriggerSpecEditor implements IRPTTableTriggerSpecEditor {

    /* (non-Javadoc)
     * @see com.zalrizo.report.edit.view.IRPTElementSpecEditor#getElementSpecClass()
     */
    public Class getElementSpecClass() {
        // Subclasses of RPTDeltaTableTriggerElementSpec also pass the isAssignableFrom check in
        // setElementSpec.
        return RPTDeltaTableTriggerElementSpec.class;
    }

    protected Component createEditorComponent() {
        // setFieldsMetaData casts getEditorComponent to this panel type, so the component created
        // here must stay a RPTVDeltaTableTriggerSpecEditorPanel.
        return new RPTVDeltaTableTriggerSpecEditorPanel();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.trigger.edit.view.util.IRPTTableTriggerSpecEditor#setFieldsMetaData(IFieldsMetaData)
     */
    public void setFieldsMetaData( IFieldsMetaData fmd) {
        ((RPTVDeltaTableTriggerSpecEditorPanel) getEditorComponent()).setAlternativeFieldsMetaData( fmd);
    }

}
