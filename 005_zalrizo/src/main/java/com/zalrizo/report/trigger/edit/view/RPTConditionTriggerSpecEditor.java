/*
 * Adds access to the firing template field on top of the base trigger spec editor. Each call casts
 * the editor component to RPTVConditionTriggerSpecEditorPanel, so subclasses must create such a
 * panel.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.view.VTextFormatEditor;

public abstract class RPTConditionTriggerSpecEditor extends RPTBaseTriggerSpecEditor {

	public VTextFormatEditor getFiringInfoEditField() {
		return ((RPTVConditionTriggerSpecEditorPanel) getEditorComponent()).getFiringTemplateField();
	}

	public void setFiringTemplateEditorVisible(boolean b) {
		((RPTVConditionTriggerSpecEditorPanel) getEditorComponent()).setFiringTemplateEditorVisible(b);
	}

}
