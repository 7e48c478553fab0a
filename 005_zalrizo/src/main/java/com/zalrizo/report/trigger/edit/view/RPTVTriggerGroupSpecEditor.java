/*
 * An editor adapter that binds group specs to a RPTVTriggerGroupSpecEditorPanel: it creates that
 * panel, forwards spec get and set calls to it, and sets the editing mode only through
 * getEditorComponent(spec, editable).
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.trigger.RPTTriggerGroupElementSpec;

import java.awt.Component;

public class RPTVTriggerGroupSpecEditor extends RPTAbstractElementSpecEditor {

    @Override
    public Class getElementSpecClass() {
        return RPTTriggerGroupElementSpec.class;
    }

    @Override
    public void setElementSpec(IRPTElementSpec element) {
        // A null element passes this check and is forwarded to the panel, while any other type is
        // rejected.
        if (element != null && !(element instanceof RPTTriggerGroupElementSpec)) {
            throw new IllegalArgumentException("Specification must be instance of " + getElementSpecClass());
        }
        ((RPTVTriggerGroupSpecEditorPanel)getEditorComponent()).setElementSpec(element);
    }

    @Override
    public IRPTElementSpec getElementSpec() {
        return ((RPTVTriggerGroupSpecEditorPanel)getEditorComponent()).getElementSpec();
    }

    @Override
    public Component getEditorComponent(IRPTElementSpec spec, boolean editable) {
        RPTVTriggerGroupSpecEditorPanel panel = (RPTVTriggerGroupSpecEditorPanel)getEditorComponent();
        // The panel receives both the spec and the editing mode in a single call.
        panel.prepareEditorComponent(spec, editable);
        return panel;
    }

    @Override
    protected Component createEditorComponent() {
        return new RPTVTriggerGroupSpecEditorPanel();
    }

    @Override
    protected void alterEditableMode(boolean editable) {
        // The editing mode is always rejected here, because it can only be set through
        // getEditorComponent.
        throw new UnsupportedOperationException(
                "For this type of editor the editing mode can be set only with getEditorComponent() call");
    }

}
