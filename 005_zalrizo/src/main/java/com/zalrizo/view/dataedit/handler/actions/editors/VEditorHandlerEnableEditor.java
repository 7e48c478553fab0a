/*
 * Edits the enable-editor action, which applies to the editor as a whole and carries only the
 * user's comment.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerEnableAction;

/**
 * Stateless version of {@linkplain EditorHandlerEnableAction}.
 */
public class VEditorHandlerEnableEditor extends VEditorHandlerStatelessActionEditor {
  private static final long serialVersionUID = 1L;

  public static final String IDENTIFIER = "enable editor";

  public VEditorHandlerEnableEditor() {
    super(IDENTIFIER, "Editor will be enabled.");
  }

  public IDefaulterAction getAction() {
    // Builds a new action on every call from the comment text current at that moment.
    return new EditorHandlerEnableAction(commentEditor_.getCommentText());
  }

  public Object getActionType() {
    return EditorHandlerEnableAction.ACTION_TYPE;
  }
}
