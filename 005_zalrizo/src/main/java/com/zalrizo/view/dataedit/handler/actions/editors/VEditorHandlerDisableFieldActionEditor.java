/*
 * Edits an action that disables the field selected in the inherited field editor and can also ask
 * for it to be hidden. The hide choice lives in a checkbox made by getCustomEditorComponent;
 * setAction copies a loaded action's hide flag into it and getAction reads it back, passing field
 * and flag to createAction. Subclasses change the label, default, identifier, history key or built
 * action by overriding those methods.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerDisableFieldAction;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.defaulting.action.VAbstractFieldActionEditor;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * Action to disable currently selected field.
 */
public class VEditorHandlerDisableFieldActionEditor extends VAbstractFieldActionEditor {
  private static final long serialVersionUID = 1L;

  private static final String HISTORY_KEY = VEditorHandlerDisableFieldActionEditor.class.getSimpleName() + " history ";
  private static final String DISABLE_FIELD_ID = "disable field";

  protected JCheckBox showHide_;


  public VEditorHandlerDisableFieldActionEditor(IFieldActionEditorParameters parameters) {
    super(parameters);
  }

  /**
   * Creates a new checkbox on each call and stores it in showHide_; setAction and getAction
   * dereference showHide_, so this must have run before either.
   */
  protected Component getCustomEditorComponent() {
    showHide_ = new JCheckBox(getShowHideLabel());
    showHide_.setSelected(getDefaultShowHideFlag());

    return showHide_;
  }

  /**
   * Hide/Show checkbox label.
   * @return string label.
   */
  protected String getShowHideLabel() {
    return "Hide field (might not be supported in given GUI panel)";
  }

  protected String getHistoryPath() {
    return HISTORY_KEY;
  }

  /**
   * This method should explain default state of 'Hide' ckeckbox.
   * You may chose to always hide (return true) or to always show (return false) fields.
   * @return false if need to show field
   */
  protected boolean getDefaultShowHideFlag() {
    return false;
  }

  protected IDefaulterAction createAction(String fieldName, boolean hide) throws DefaulterException {
    return new EditorHandlerDisableFieldAction(fieldName, hide, getCommentText());
  }

  protected String getIdentifier() {
    return DISABLE_FIELD_ID;
  }

  public void setAction(IDefaulterAction action) {
    super.setAction(action);

    if(action instanceof EditorHandlerDisableFieldAction) {
      EditorHandlerDisableFieldAction disableAction = (EditorHandlerDisableFieldAction) action;

      // A disabled checkbox is left untouched, which lets a subclass that switches it off keep its
      // forced value.
      if(showHide_.isEnabled()) {
        showHide_.setSelected(disableAction.doHide());
      }
    }
  }

  public IDefaulterAction getAction() {
    IDefaulterAction action = null;

    try {
      action = createAction(getSelectedField(), showHide_.isSelected());
    }
    catch(DefaulterException e) {
      GlobalSystem.getLogFacility().error().write("Failed to create EditorHandlerDisableFieldAction: " + e);
    }

    // Null when createAction throws; the failure is only logged, so callers must handle a null
    // action.
    return action;
  }

  public Object getActionType() {
    return EditorHandlerDisableFieldAction.ACTION_TYPE;
  }
}
