/*
 * Editor for the table variant of false-to-true triggers. It reports the spec class it edits and
 * creates the table editor panel. It also passes externally supplied fields metadata to that panel
 * as alternative metadata.
 */
package com.zalrizo.report.trigger.falsetotrue.table.edit.view;

import com.zalrizo.report.trigger.edit.view.RPTConditionTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTableTriggerSpecEditor;
import com.zalrizo.report.trigger.falsetotrue.table.RPTFalseToTrueTableTriggerElementSpec;
import com.zalrizo.util.IFieldsMetaData;

import java.awt.Component;

public class RPTVFalseToTrueTableTriggerSpecEditor extends
		RPTConditionTriggerSpecEditor implements IRPTTableTriggerSpecEditor {

    public Class getElementSpecClass() {
        return RPTFalseToTrueTableTriggerElementSpec.class;
    }
    
	/**
	 * setFieldsMetaData casts the editor component back to this panel type, so the component
	 * created here must stay that type.
	 */
	protected Component createEditorComponent() {
		return new RPTVFalseToTrueTableTriggerSpecEditorPanel();
	}
    
    /**
     * Set the fields meta data for the editable panel.
     * @param fieldsMetaData the fields meta data.
     */
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        ((RPTVFalseToTrueTableTriggerSpecEditorPanel)getEditorComponent()).
        		setAlternativeFieldsMetaData(fieldsMetaData);
    }

}
