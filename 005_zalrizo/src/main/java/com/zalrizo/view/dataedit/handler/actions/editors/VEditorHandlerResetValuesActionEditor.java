/*
 * Edits an action that resets the values of the field selected in the inherited field editor;
 * besides the field it carries only the comment, and this class adds no controls of its own.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerResetValuesAction;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.defaulting.action.VAbstractFieldActionEditor;

/**
 * Action to reset values for currently selected field.
 */
public class VEditorHandlerResetValuesActionEditor extends VAbstractFieldActionEditor {
  private static final long serialVersionUID = 1L;

  private static final String HISTORY_KEY = VEditorHandlerResetValuesActionEditor.class.getSimpleName() + " history ";
  private static final String DISABLE_FIELD_ID = "disable field";

  public VEditorHandlerResetValuesActionEditor(IFieldActionEditorParameters parameters) {
    super(parameters);
  }

  protected String getHistoryPath() {
    return HISTORY_KEY;
  }

  protected String getIdentifier() {
    return DISABLE_FIELD_ID;
  }

  public IDefaulterAction getAction() {
    try {
      // A new action is built from the selection and comment current at the time of the call.
      return new EditorHandlerResetValuesAction(getSelectedField(), getCommentText());
    }
    catch(DefaulterException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
    // Reached only after the action constructor throws a DefaulterException; the error is logged
    // and null returned, so callers must check for null.
    return null;
  }

  public Object getActionType() {
    return EditorHandlerResetValuesAction.ACTION_TYPE;
  }
}
