/*
 * Edits a custom action by wrapping a JPanel instead of being a Swing component. The panel holds a
 * custom-implementation panel of type CustomAction in the centre and a comment editor below, and
 * getEditorComponent returns it. setAction copies the class name, parameter, advanced parameters
 * and comment of a DefaulterCustomAction into these widgets. getAction builds a new
 * DefaulterCustomAction from them, and clear resets all four to null.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.actions.DefaulterCustomAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.defaulting.VDefaulterCustomImplEditorPanel;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class VCustomActionEditor implements IDefaulterActionEditor {

    public static final String IDENTIFIER = "custom action";

    /**
     * Parameters to be passed in when the action editor is created
     */
    private IFieldActionEditorParameters parameters;
    
    private VDefaulterCustomImplEditorPanel implPanel;
    private VCommentTextEditor commentEditor;
    
    
    private JPanel panel;


    public VCustomActionEditor(IFieldActionEditorParameters parameters) {
        this.parameters = parameters;
        // preparePanel reads parameters, so it must run after the assignment.
        preparePanel();
    }

    protected void preparePanel() {
        // Field metadata is passed only when parameters are non-null.
        implPanel = new VDefaulterCustomImplEditorPanel(parameters != null ? parameters.getFieldsMetaData() : null,
                IDefaulterCustomImplementationInfo.Type.CustomAction);
        commentEditor = new VCommentTextEditor();

        panel = new JPanel(new BorderLayout(5,5));
        panel.add(implPanel, BorderLayout.CENTER);
        panel.add(commentEditor, BorderLayout.SOUTH);
    }


    @Override
    public String toString() {
        return IDENTIFIER;
    }

    @Override
    public void setAction(IDefaulterAction action) {
        if (action instanceof DefaulterCustomAction) {
            DefaulterCustomAction customAction = (DefaulterCustomAction) action;
            implPanel.setImplClassName(customAction.getCustomActionClassName());
            // A null parameter is shown as an empty string, and any other value as its toString
            // text.
            implPanel.setParam(customAction.getCustomActionParam() != null ? customAction.getCustomActionParam().toString() : "");
            implPanel.setAdvancedParams(customAction.getCustomActionAdvancedParams());
            commentEditor.setCommentText(customAction.getComment());
        } else {
            // A wrong action type is logged as an error, and the widgets keep their previous
            // contents.
            GlobalSystem.getLogFacility().error().write("Incorrect custom action data is passed to custom action editor");
        }
    }

    @Override
    public IDefaulterAction getAction() {
        try {
            return new DefaulterCustomAction(implPanel.getImplClassName(), implPanel.getParam(), implPanel.getAdvancedParams(), commentEditor.getCommentText());
        } catch (Exception e){
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }

    @Override
    public boolean isValidData() {
        // Validity depends only on the implementation panel, and the comment is never checked.
        return implPanel.isValidData();
    }

    @Override
    public void clear() {
        implPanel.setImplClassName(null);
        implPanel.setParam(null);
        implPanel.setAdvancedParams(null);
        commentEditor.setCommentText(null);
    }

    @Override
    public Component getEditorComponent() {
        return panel;
    }

    @Override
    public Object getActionType() {
        return DefaulterCustomAction.ACTION_TYPE;
    }
}
