package com.zalrizo.report.edit.view;

import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

/**
 * Base class of view spec editors
 */
public abstract class RPTAbstractViewSpecEditor<ViewSpec extends IRPTViewSpec, COMPONENT extends Component>
extends RPTAbstractEditor
implements IRPTViewSpecEditor<ViewSpec> {
    /** GUI of the editor */
    protected COMPONENT editor_;

    protected RPTAbstractViewSpecEditor() {
        // Eager creation runs before subclass field initializers, so createEditorComponent must
        // not depend on them. Otherwise getEditorComponent builds the component lazily.
        if(!isCreateEditorOnDemand())
            editor_ = createEditorComponent();
    }

    /**
     * Return the GUI of the editor
     * @return  GUI of the editor
     */
    protected COMPONENT getEditorComponent() {
        if(editor_ == null)
            editor_ = createEditorComponent();
        return editor_;
    }

    /** Abstract method, by implementing it you have to return the specific component to be managed.
     * @return the component associated with this editor.
     */
    protected abstract COMPONENT createEditorComponent();
}
