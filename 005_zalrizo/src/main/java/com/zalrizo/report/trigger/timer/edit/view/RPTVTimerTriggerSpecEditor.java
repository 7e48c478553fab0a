/*
 * Registers the timer trigger editor: it reports RPTTimerTriggerElementSpec as the spec class it
 * handles and builds its editing component as a new RPTVTimerTriggerSpecEditorPanel.
 */
package com.zalrizo.report.trigger.timer.edit.view;

import com.zalrizo.report.trigger.edit.view.RPTBaseTriggerSpecEditor;
import com.zalrizo.report.trigger.timer.RPTTimerTriggerElementSpec;

import java.awt.Component;

public class RPTVTimerTriggerSpecEditor extends RPTBaseTriggerSpecEditor
{
	@Override
	public Class getElementSpecClass() {
		return RPTTimerTriggerElementSpec.class;
	}

	@Override
	protected Component createEditorComponent()
	{
		return new RPTVTimerTriggerSpecEditorPanel();
	}
}
