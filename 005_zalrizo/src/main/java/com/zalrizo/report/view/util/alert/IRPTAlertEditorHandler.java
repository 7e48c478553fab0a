package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.trigger.edit.view.IRPTTriggerElementSpecEditor;

/**
 * This interface has to be implemented by classes willing to get a RPTAlertSpec instance for
 * editing, while a dialog for alert editing is open.
 */
public interface IRPTAlertEditorHandler
{
    /**
     * Called when an editor is chosen. It permits editor hiding or freezing.
     *
     * @param editor selected editor.
     */
    public void triggerEditorSelected(IRPTTriggerElementSpecEditor editor);
}
