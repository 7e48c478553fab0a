/*
 * Registers, for an editor-handler rule panel, one editor factory per handler action class on top
 * of the editors the defaulter panel already registers, and publishes the combined list of action
 * classes the panel accepts. Each nested factory builds its editor on the first createEditor call
 * and then hands back that same instance, so the editor's state (selected field, comment text)
 * persists across calls. The field-based factories keep the IFieldActionEditorParameters given at
 * construction and pass them to the editor they create.
 */
package com.zalrizo.view.dataedit.handler.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerDisableEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerDisableFieldActionEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerEnableEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerEnableFieldActionEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerIncludeActionEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerResetValuesActionEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerSetActionEditor;
import com.zalrizo.view.defaulting.action.AbstractActionEditorFactory;
import com.zalrizo.view.defaulting.action.IDefaulterActionEditor;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.defaulting.action.VDefaulterActionsPanel;

/**
 * Panel containing actions available for EditorHandler.
 * For list of actions see {@linkplain VEditorHandlerActionsPanel#ALLOWED_FOR_HANDLER_ACTION_CLASSES}.
 */
public class VEditorHandlerActionsPanel extends VDefaulterActionsPanel {
  private static final long serialVersionUID = 1L;

  /**
   * The defaulter's allowed action classes joined with the five handler-specific ones; these five
   * are the same classes that registerActionEditors maps to factories.
   */
  public static Object[] ALLOWED_FOR_HANDLER_ACTION_CLASSES = 
    UtilityFunctions.uniteArrays(ALLOWED_FOR_DEFAULTER_ACTION_CLASSES, new Object[] {
      EditorHandlerDisableFieldAction.class,
      EditorHandlerEnableFieldAction.class,
      EditorHandlerResetValuesAction.class,
      EditorHandlerSetValuesAction.class,
      EditorHandlerIncludeAction.class
    }
  );

  /**
   * Constructs the panel.
   * @param meta Fields data meta instance
   */
  public VEditorHandlerActionsPanel(IFieldsMetaData meta) {
    super(meta);
  }

  /**
   * Calls the superclass first so the defaulter editors stay registered, then maps each handler
   * action class to its factory; every factory captures the panel's parameters_ here, so
   * parameters_ must already be set when this runs.
   */
  protected void registerActionEditors() {
    super.registerActionEditors();

    registerActionEditorFactory(EditorHandlerDisableFieldAction.class,
      new EditorHandlerDisableFieldEditorFactory(parameters_)
    );

    registerActionEditorFactory(EditorHandlerEnableFieldAction.class,
      new EditorHandlerEnableFieldEditorFactory(parameters_)
    );

    registerActionEditorFactory(EditorHandlerResetValuesAction.class,
      new EditorHandlerResetValuesEditorFactory(parameters_)
    );

    registerActionEditorFactory(EditorHandlerSetValuesAction.class,
      new EditorHandlerSetValuesEditorFactory(parameters_)
    );

    registerActionEditorFactory(EditorHandlerIncludeAction.class,
      new EditorHandlerIncludeActionEditorFactory(parameters_)
    );
  }

  /**
   * Builds the parameterless disable-editor editor; its toString text equals
   * VEditorHandlerDisableEditor.IDENTIFIER.
   */
  protected static class EditorHandlerDisableEditorFactory extends AbstractActionEditorFactory {
    protected IDefaulterActionEditor editor_;

    /**
     * Lazy creation: the first call constructs the editor and every later call returns that one,
     * so all callers share one editor and its state.
     */
    public IDefaulterActionEditor createEditor() {
      if(editor_ == null) {
        editor_ = new VEditorHandlerDisableEditor();
      }

      return editor_;
    }

    public String toString() {
      return "disable editor";
    }
  }

  /**
   * Counterpart of the disable-editor factory for VEditorHandlerEnableEditor, with the same single
   * cached editor; its toString text equals that editor's IDENTIFIER.
   */
  protected static class EditorHandlerEnableEditorFactory extends AbstractActionEditorFactory {
    protected IDefaulterActionEditor editor_;

    public IDefaulterActionEditor createEditor() {
      if(editor_ == null) {
        editor_ = new VEditorHandlerEnableEditor();
      }

      return editor_;
    }

    public String toString() {
      return "enable editor";
    }
  }

  /**
   * The cached editor keeps the parameters it was built with, so reassigning parameters_ after the
   * first createEditor call does not reach that editor.
   */
  protected static class EditorHandlerDisableFieldEditorFactory extends AbstractActionEditorFactory {
    protected static final String EDITOR_ID = "disable field";
    protected IDefaulterActionEditor editor_;
    protected IFieldActionEditorParameters parameters_;

    public EditorHandlerDisableFieldEditorFactory(IFieldActionEditorParameters parameters) {
      parameters_ = parameters;
    }

    public IDefaulterActionEditor createEditor() {
      if(editor_ == null) {
        editor_ = new VEditorHandlerDisableFieldActionEditor(parameters_);
      }

      return editor_;
    }

    public String toString() {
      return "disable field";
    }
  }

  /**
   * Same caching as the disable-field factory; the editor it builds is a disable-field subclass
   * whose hide checkbox is switched off.
   */
  protected static class EditorHandlerEnableFieldEditorFactory extends AbstractActionEditorFactory {
    protected static final String EDITOR_ID = "enable field";
    protected IDefaulterActionEditor editor_;
    protected IFieldActionEditorParameters parameters_;

    public EditorHandlerEnableFieldEditorFactory(IFieldActionEditorParameters parameters) {
      parameters_ = parameters;
    }

    public IDefaulterActionEditor createEditor() {
      if(editor_ == null) {
        editor_ = new VEditorHandlerEnableFieldActionEditor(parameters_);
      }

      return editor_;
    }

    public String toString() {
      return "enable field";
    }
  }

  /**
   * Builds VEditorHandlerResetValuesActionEditor once from the stored parameters and reuses it
   * afterwards.
   */
  protected static class EditorHandlerResetValuesEditorFactory extends AbstractActionEditorFactory {
    protected static final String EDITOR_ID = "reset field values";
    protected IDefaulterActionEditor editor_;
    protected IFieldActionEditorParameters parameters_;

    public EditorHandlerResetValuesEditorFactory(IFieldActionEditorParameters parameters) {
      parameters_ = parameters;
    }

    public IDefaulterActionEditor createEditor() {
      if(editor_ == null) {
        editor_ = new VEditorHandlerResetValuesActionEditor(parameters_);
      }

      return editor_;
    }

    public String toString() {
      return "reset field values";
    }
  }

  /**
   * Its editor is VEditorHandlerSetActionEditor, built once and then reused.
   */
  protected static class EditorHandlerSetValuesEditorFactory extends AbstractActionEditorFactory {
    protected IDefaulterActionEditor editor_;
    protected IFieldActionEditorParameters parameters_;

    public EditorHandlerSetValuesEditorFactory(IFieldActionEditorParameters parameters) {
      parameters_ = parameters;
    }

    public IDefaulterActionEditor createEditor() {
      if(editor_ == null) {
        editor_ = new VEditorHandlerSetActionEditor(parameters_);
      }

      return editor_;
    }

    public String toString() {
      return "set field values";
    }
  }

  /**
   * Builds the include editor once; its toString text equals
   * VEditorHandlerIncludeActionEditor.IDENTIFIER, and the editor carries its own template selector
   * for handler rules.
   */
  protected static class EditorHandlerIncludeActionEditorFactory extends AbstractActionEditorFactory {
    protected IDefaulterActionEditor editor_;
    protected IFieldActionEditorParameters parameters_;

    public EditorHandlerIncludeActionEditorFactory(IFieldActionEditorParameters parameters) {
      parameters_ = parameters;
    }

    public IDefaulterActionEditor createEditor() {
      if(editor_ == null) {
        editor_ = new VEditorHandlerIncludeActionEditor(parameters_);
      }

      return editor_;
    }

    public String toString() {
      return "include handler rules";
    }
  }
}
