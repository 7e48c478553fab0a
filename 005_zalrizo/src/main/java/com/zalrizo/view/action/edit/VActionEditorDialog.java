package com.zalrizo.view.action.edit;

import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.xml.XmlActionTemplateConverter;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Action editor whose properties panel works against an action properties registry.
 */
public class VActionEditorDialog extends VBaseActionEditorDialog {

  private static final long serialVersionUID = 1L;

  private IActionPropertiesRegistry propertiesRegistry;

  /**
   * Constructor of VActionEditorDialog
   * 
   * @param owner the frame to which this dialog is modal
   * @param title the dialog title
   * @param modal indicate whether this dialog is modal
   */
  public VActionEditorDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  /**
   * Constructor of VActionEditorDialog
   * 
   * @param owner the dialog to which this dialog is modal
   * @param title the dialog title
   * @param modal indicate whether this dialog is modal
   */
  public VActionEditorDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  /**
   * The identifier is regenerated on a type change, except while isLoading_ is set.
   */
  protected void typeComboBoxActionPerformed() {
    super.typeComboBoxActionPerformed();

    if (!isLoading_)
      getPropertiesPanel().generateActionIdentifier();
  }

  protected VActionPropertiesEditorPanel getPropertiesPanel() {
    return (VActionPropertiesEditorPanel) super.getPropertiesPanel();
  }

  /**
   * Changes reported through the name editor's accessible context also reach changeListener_.
   */
  protected void prepareListeners() {
    super.prepareListeners();

    getPropertiesPanel().getNameEditor().getAccessibleContext()
        .addPropertyChangeListener(changeListener_);
  }

  protected void makeDefaultSize() {
    setSize(super.getPreferredSize());
  }

  /**
   * Every new action starts with a generated identifier.
   */
  public void prepareNewAction() {
    super.prepareNewAction();

    getPropertiesPanel().generateActionIdentifier();
  }

  /**
   * An identifier already held by another action is refused with an error message. Keeping the
   * edited action's own actionId_ passes.
   */
  protected boolean checkActionProperties() {
    boolean checkResult = true;

    String newActionId = getPropertiesPanel().getActionId();
    if (!newActionId.equals(actionId_)
        && getPropertiesPanel().getPropertiesRegistry().getActionProperties(
            newActionId) != null) {
      JOptionPane.showMessageDialog(this, "Action with identifier \""
          + newActionId + "\" already exists", "Error",
          JOptionPane.ERROR_MESSAGE);
      checkResult = false;
    }

    return checkResult;
  }

  protected void prepare() {
    // The registry is set up before the superclass preparation runs.
    propertiesRegistry = ViewSystem.getActionPropertiesRegistry();
    // If the view system has no registry, a new ActionPropertiesRegistry is used instead.
    if (propertiesRegistry == null)
      propertiesRegistry = new ActionPropertiesRegistry();

    super.prepare();
  }

  /**
   * The anonymous panel takes its identifier prefix from this dialog.
   */
  protected VActionPropertiesEditorPanel createPropertiesPanel() {
    VActionPropertiesEditorPanel panel = new VActionPropertiesEditorPanel(
        propertiesRegistry) {
      private static final long serialVersionUID = 1L;

      /**
       * Obtain an action identifier prefix
       * 
       * @return the identifier prefix of the enclosing dialog
       */
      public String getIdentifierPrefix() {
        return VActionEditorDialog.this.getIdentifierPrefix();
      }
    };
    panel.setBorder(createPanelBorder("Properties"));
    return panel;
  }

  /**
   * The action name must be non-empty. The superclass check runs only after that passes.
   */
  protected boolean isValidAction() {
    return getPropertiesPanel().getActionName().length() > 0
        && super.isValidAction();
  }

  /**
   * Test method
   * 
   * @param args ignored
   */
  public static void main(String[] args) {
    // The XML converter is registered before the dialog is built.
    TemplateConverterRegistry.registerConverter(new XmlActionTemplateConverter());

    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    VActionEditorDialog dialog = new VActionEditorDialog((Frame) null, "Test",
        true);
    dialog.pack();
    dialog.centering();
    // The dialog is modal, so this call blocks until it closes. System.exit then ends the AWT
    // threads.
    dialog.setVisible(true);

    System.exit(0);
  }

  /**
   * Test method
   * 
   * @param actionClass the action class to register and edit
   */
  public static void main(Class actionClass) {
    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    VActionEditorDialog dialog = new VActionEditorDialog((Frame) null, "Test",
        true);
    dialog.typesRegistry_.registerActionType("Configurable action", actionClass,
        "Configurable action", actionClass);
    dialog.setActionClasses(new Class[] {actionClass});
    dialog.pack();
    dialog.centering();
    dialog.setVisible(true);

    System.exit(0);
  }

}
