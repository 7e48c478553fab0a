/*
 * Editor for stateless table triggers, tied to RPTStatelessTableTriggerElementSpec. It creates the
 * table panel and passes fields metadata from outside to it as an alternative that overrides the
 * panel's own lookup.
 */
package com.zalrizo.report.trigger.stateless.table.edit.view;

import com.zalrizo.report.trigger.edit.view.RPTConditionTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTableTriggerSpecEditor;
import com.zalrizo.report.trigger.stateless.table.RPTStatelessTableTriggerElementSpec;
import com.zalrizo.util.IFieldsMetaData;

import java.awt.Component;

public class RPTVStatelessTableTriggerSpecEditor extends RPTConditionTriggerSpecEditor implements
		IRPTTableTriggerSpecEditor {

    @Override
    public Class getElementSpecClass() {
		return RPTStatelessTableTriggerElementSpec.class;
	}

	protected Component createEditorComponent() {
		return new RPTVStatelessTableTriggerSpecEditorPanel();
	}

	/**
	 * The cast holds only while getEditorComponent returns the panel made by
	 * createEditorComponent.
	 */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		((RPTVStatelessTableTriggerSpecEditorPanel)getEditorComponent()).setAlternativeFieldsMetaData(fieldsMetaData);
	}

}
