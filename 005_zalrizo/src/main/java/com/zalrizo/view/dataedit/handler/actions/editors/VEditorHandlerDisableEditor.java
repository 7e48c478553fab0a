/*
 * Edits the disable-editor action, which targets the editor as a whole and carries nothing but the
 * comment the user types.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerDisableAction;

/**
 * Stateless version of {@linkplain EditorHandlerDisableAction}.
 */
public class VEditorHandlerDisableEditor extends VEditorHandlerStatelessActionEditor {
  private static final long serialVersionUID = 1L;

  public static final String IDENTIFIER = "disable editor";

  public VEditorHandlerDisableEditor() {
    super(IDENTIFIER, "Editor will be disabled.");
  }

  public IDefaulterAction getAction() {
    // Each call builds a fresh action from the current comment, so later comment edits leave
    // actions already returned unchanged.
    return new EditorHandlerDisableAction(commentEditor_.getCommentText());
  }

  public Object getActionType() {
    return EditorHandlerDisableAction.ACTION_TYPE;
  }
}
