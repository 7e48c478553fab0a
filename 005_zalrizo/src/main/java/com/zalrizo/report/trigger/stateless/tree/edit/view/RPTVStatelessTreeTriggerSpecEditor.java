/*
 * Editor for stateless tree triggers, tied to RPTStatelessTreeTriggerElementSpec. It creates the
 * tree panel and forwards the available level ids and a per-level fields metadata provider to it.
 */
package com.zalrizo.report.trigger.stateless.tree.edit.view;

import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.trigger.edit.view.RPTConditionTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.util.IRPTTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.stateless.tree.RPTStatelessTreeTriggerElementSpec;

import java.awt.Component;

public class RPTVStatelessTreeTriggerSpecEditor extends
		RPTConditionTriggerSpecEditor implements IRPTTreeTriggerSpecEditor {

    @Override
    public Class getElementSpecClass() {
		return RPTStatelessTreeTriggerElementSpec.class;
	}


	protected Component createEditorComponent() {
		return new RPTVStatelessTreeTriggerSpecEditorPanel();
	}


	/**
	 * Each delegating method here casts getEditorComponent(), so it relies on
	 * createEditorComponent having produced that panel.
	 */
	public Object[] getAvailableLevels() {
		return ((RPTVStatelessTreeTriggerSpecEditorPanel)getEditorComponent()).getAvailableLevelIds();
	}


	public void setAvailableLevels(Object[] levelIds) {
		((RPTVStatelessTreeTriggerSpecEditorPanel)getEditorComponent()).setAvailableLevelIds(levelIds);
	}


	public void setFieldsMetaDataProvider(IRPTTreeFieldsMetaDataProvider provider) {
		((RPTVStatelessTreeTriggerSpecEditorPanel)getEditorComponent()).setFieldsMetaDataProvider(provider);
	}

}
