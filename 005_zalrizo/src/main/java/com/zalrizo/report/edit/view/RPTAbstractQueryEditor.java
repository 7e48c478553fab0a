package com.zalrizo.report.edit.view;

import java.awt.Component;

/**
 * Base class of query editors
 */
public abstract class RPTAbstractQueryEditor extends RPTAbstractEditor
                                             implements IRPTQueryEditor {
    /** GUI of the editor */
    protected Component editor_;
    
    /** Returns query management GUI
     * @return  GUI of this editor
     */
    public Component getEditorComponent() {
        // With on-demand creation, the component is built at the first call and reused after that.
        if(editor_ == null)
            editor_ = createEditorComponent();
        return editor_;
    }
    
    /**
     * Creates the editor component right away unless it is to be created on demand
     */
    protected RPTAbstractQueryEditor() {
        // Eager creation runs before subclass field initializers, so createEditorComponent must
        // not depend on them.
        if(!isCreateEditorOnDemand())
            editor_ = createEditorComponent();
    }
    
    /** Returns new GUI
     * @return sub class defined GUI
     */
    protected abstract Component createEditorComponent();
}
