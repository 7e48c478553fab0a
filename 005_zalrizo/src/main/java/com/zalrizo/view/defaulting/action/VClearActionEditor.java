/*
 * Editor for a clear-field action that needs only the field and comment managed by
 * VAbstractFieldActionEditor. getAction builds a DefaulterClearValueAction from the selected field
 * and comment text. If construction throws a DefaulterException, it logs the error and returns
 * null.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterClearValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;

import java.awt.Dimension;

public class VClearActionEditor extends VAbstractFieldActionEditor {

    private static final long serialVersionUID = 1L;

    private static final String historyPath = VClearActionEditor.class.getSimpleName() + " history ";

    public static final String IDENTIFIER = "clear field";

    public VClearActionEditor(IFieldActionEditorParameters parameters) {
        super(parameters);
    }

    @Override
    public void setAction(IDefaulterAction action) {
        // Only DefaulterClearValueAction instances are loaded, and other action types leave the
        // editor as it is.
        if (action instanceof DefaulterClearValueAction) {
            super.setAction(action);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    @Override
    protected String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    protected String getHistoryPath() {
        return historyPath;
    }

    @Override
    public IDefaulterAction getAction() {
        try {
            // The selected field and comment are passed straight through, and the constructor
            // decides whether they are acceptable.
            return new DefaulterClearValueAction(getSelectedField(), getCommentText());
        } catch (DefaulterException e) {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }

    @Override
    public Object getActionType() {
        // Tells callers which action type this editor produces.
        return DefaulterClearValueAction.ACTION_TYPE;
    }
}
