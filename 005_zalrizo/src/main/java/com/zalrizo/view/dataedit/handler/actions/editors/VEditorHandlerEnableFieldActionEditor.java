/*
 * Reuses the disable-field editor's field selection, comment and history handling to build an
 * enable-field action, with its own identifier and history key.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerEnableFieldAction;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;

/**
 * Action to enable currently selected field.
 */
public class VEditorHandlerEnableFieldActionEditor extends VEditorHandlerDisableFieldActionEditor {
  private static final long serialVersionUID = 1L;

  private static final String HISTORY_KEY = VEditorHandlerEnableFieldActionEditor.class.getSimpleName() + " history ";
  private static final String ENABLE_FIELD_ID = "enable field";


  public VEditorHandlerEnableFieldActionEditor(IFieldActionEditorParameters parameters) {
    // showHide_ is used right after the superclass constructor, so the checkbox must exist by
    // then; disabling it also makes the inherited setAction skip it, so it stays unchecked.
    super(parameters);

    // disable hide/show functionality 
    showHide_.setSelected(false);
    showHide_.setVisible(false);
    showHide_.setEnabled(false);
  }

  protected String getIdentifier() {
    return ENABLE_FIELD_ID;
  }

  protected String getShowHideLabel() {
    return "Show field if possible";
  }

  protected String getHistoryPath() {
    return HISTORY_KEY;
  }

  /**
   * The hide flag is ignored; the enable action takes only the field name and comment.
   */
  protected IDefaulterAction createAction(String fieldName, boolean doHide) throws DefaulterException {
    return new EditorHandlerEnableFieldAction(fieldName, getCommentText());
  }
}
