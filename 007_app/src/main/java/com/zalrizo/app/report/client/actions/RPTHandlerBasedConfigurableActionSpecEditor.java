/*
 * A Swing panel for editing a handler-based action spec: a handler class name, flags for an
 * invocation dialog, a confirmation with its text, a required record selection, and a table of
 * parameters. setActionSpec copies a spec into the widgets, and getActionSpec builds a new spec
 * from their current state. checkEditorData validates by loading and instantiating the named
 * class, then asks the configurator panel whether its data is valid. Typing in the class-name
 * field instantiates the class again and, if it is an extended handler, passes its parameter
 * metadata to the configurator panel. Saving and restoring settings are handed to the configurator
 * panel.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.action.edit.VActionEditorDialog;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor which provides ability to configure action, to use implementation
 * of <code>IRPTCustomContextActionHandler</code> suitable for data selected in reports tabs.
 */
public class RPTHandlerBasedConfigurableActionSpecEditor extends JPanel
  implements IStorableComponent, IActionSpecEditor {

  private static final long serialVersionUID = 1L;
  private JTextField handlerClassNameField;
  private JCheckBox showDialogCheckBox;
  private VConfiguratorEditorPanel configuratorPanel;
  private JCheckBox confirmationCheckBox;
  private JCheckBox requireSelectionCheckBox;
  private JTextField confirmationTextField;

  /**
   * The default constructor.
   */
  public RPTHandlerBasedConfigurableActionSpecEditor() {
    // The GridBagLayout is required because buildComponents adds every child with
    // GridBagConstraints, and it also creates the fields that every other method uses.
    super(new GridBagLayout());
    buildComponents();
  }

  /**
   * Method which gets class of action spec for whose editing this editor
   * is applicable.
   *
   * @return class for spec.
   */
  public Class getActionSpecClass() {
    return RPTHandlerBasedConfigurableActionSpec.class;
  }

  /**
   * {@inheritDoc}
   */
  public Component getEditorComponent() {
    return this;
  }

  /**
   * Method which sets <code>IActionSpec</code> to the editor component.
   *
   * @param actionSpec IActionSpec object to edit
   */
  public void setActionSpec(IActionSpec actionSpec) {
    // A null spec or any other spec type takes the else branch, because instanceof is false for
    // null.
    if (actionSpec instanceof RPTHandlerBasedConfigurableActionSpec) {
      RPTHandlerBasedConfigurableActionSpec handlerBasedActionSpec =
        (RPTHandlerBasedConfigurableActionSpec) actionSpec;
      // populate components with values from action spec object
      handlerClassNameField.setText(handlerBasedActionSpec.getHandlerClassName());
      showDialogCheckBox.setSelected(handlerBasedActionSpec.shouldShowDialogOnInvocation());
      configuratorPanel.setConfigurator(handlerBasedActionSpec.getActionParams());
      confirmationCheckBox.setSelected(handlerBasedActionSpec.shouldShowConfirmation());
      confirmationTextField.setText(handlerBasedActionSpec.getConfirmationText());
      // setSelected does not fire the checkbox's ActionListener, so the text field's enabled state
      // has to be set here to match the confirmation flag.
      confirmationTextField.setEnabled(handlerBasedActionSpec.shouldShowConfirmation());
      requireSelectionCheckBox.setSelected(handlerBasedActionSpec.shouldRequireRecordsSelection());
    } else {
      // These resets match the defaults set in buildComponents; the handler class name field keeps
      // whatever text it already had.
      showDialogCheckBox.setSelected(false);
      configuratorPanel.setConfigurator(null);
      confirmationCheckBox.setSelected(false);
      confirmationTextField.setText(null);
      confirmationTextField.setEnabled(false);
      requireSelectionCheckBox.setSelected(true);
    }
  }

  /**
   * Method which gets <code>IActionSpec</code> object from editor.
   *
   * @return an <code>IActionSpec</code> object
   */
  @Override
  public IActionSpec getActionSpec() {
    // Blank confirmation text becomes null, so "   " trims to length 0 and becomes null; non-blank
    // text is kept untrimmed.
    String confirmationText = confirmationTextField.getText();
    if (confirmationText.trim().length() == 0) {
      confirmationText = null;
    }
    // Each call builds a new spec; the class name goes in exactly as typed and is not checked
    // here.
    return new RPTHandlerBasedConfigurableActionSpec(handlerClassNameField.getText(),
      configuratorPanel.getConfigurator(), showDialogCheckBox.isSelected(),
      confirmationCheckBox.isSelected(), confirmationText,
      requireSelectionCheckBox.isSelected());
  }

  /**
   * Method which is supposed to check correctness of data given in
   * editor. If data is invalid this method is supposed to throw
   * <code>ActionConfigurationException</code> with an explanation of
   * data validation error.
   *
   * @throws ActionConfigurationException if editor contains invalid data.
   */
  public void checkEditorData() throws ActionConfigurationException {
    // The handler instance is thrown away; it is created only so that a bad class name raises
    // ActionConfigurationException before the parameter check.
    createHandler();
    if (!configuratorPanel.isValidData()) {
      throw new ActionConfigurationException();
    }
  }

  /**
   * Loads the class by name and calls its no-argument constructor, turning each listed reflection
   * failure into an ActionConfigurationException that names the class; ClassCastException covers a
   * class that loads but does not implement the handler interface.
   */
  private IRPTCustomContextActionHandler createHandler() throws ActionConfigurationException {
    String name = handlerClassNameField.getText();
    try {
      return (IRPTCustomContextActionHandler) Class.forName(name).newInstance();
    } catch (ClassNotFoundException e) {
      throw new ActionConfigurationException("Class \"" + name + "\" not found.");
    } catch (IllegalAccessException e) {
      throw new ActionConfigurationException("Class \"" + name + "\" cannot be accesses.");
    } catch (InstantiationException e) {
      throw new ActionConfigurationException("Class \"" + name + "\" cannot be instantiated.");
    } catch (ClassCastException e) {
      throw new ActionConfigurationException("Class \"" + name +
        "\" should be instance of IRPTCustomContextActionHandler interface");
    }
  }

  /**
   * {@inheritDoc}
   */
  public void restoreSettings(Object settings) {
    // Only the configurator panel's state is stored in settings; the class name and the checkboxes
    // are not.
    configuratorPanel.restoreSettings(settings);
  }

  /**
   * {@inheritDoc}
   */
  public void saveSettings(Object settings) {
    configuratorPanel.saveSettings(settings);
  }

  private void buildComponents() {
    JLabel handlerLabel = new JLabel("Handler class name:");
    handlerClassNameField = new JTextField();
    handlerLabel.setLabelFor(handlerClassNameField);
    // Grid: row 0 holds the label and name field, row 1 the confirmation checkbox and text, rows 2
    // and 3 the two flags spanning both columns, and row 4 the parameter panel.
    add(handlerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    add(handlerClassNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

    // Metadata is reloaded only when a key release leaves text that differs from the last text
    // seen, so keys such as arrows do not instantiate the class again; text set through
    // setActionSpec fires no key event.
    handlerClassNameField.addKeyListener(new KeyListener() {
      private String lastText = null;

      public void keyPressed(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
        String text = handlerClassNameField.getText();
        if (!text.equals(lastText)) {
          lastText = text;
          updateParametersMetadata();
        }
      }
    });

    showDialogCheckBox = new JCheckBox();
    showDialogCheckBox.setText("Show dialog on action invocation");
    showDialogCheckBox.setMnemonic('S');
    showDialogCheckBox.setSelected(false);

    confirmationCheckBox = new JCheckBox("Show confirmation:");
    // Keeps the confirmation text editable only while the checkbox is selected.
    confirmationCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        confirmationTextField.setEnabled(confirmationCheckBox.isSelected());
      }
    });
    confirmationTextField = new JTextField();
    // Starts disabled to match the unselected confirmation checkbox.
    confirmationTextField.setEnabled(false);

    requireSelectionCheckBox = new JCheckBox("Require records selection");
    // Selection is required by default, the same default used in setActionSpec's else branch.
    requireSelectionCheckBox.setSelected(true);

    add(confirmationCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(confirmationTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

    add(showDialogCheckBox, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(requireSelectionCheckBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    configuratorPanel = new VConfiguratorEditorPanel();
    configuratorPanel.getTable().setPreferredScrollableViewportSize(new Dimension(300, 100));

    // Weights of 1.0 in both directions make the parameter panel take all extra space when the
    // panel is resized.
    add(configuratorPanel, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
      GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
  }

  /**
   * Runs on each changed keystroke, so an incomplete class name is normal and its
   * ActionConfigurationException is ignored. Only extended handlers supply metadata, and null
   * metadata leaves the panel's current metadata in place.
   */
  private void updateParametersMetadata() {
    try {
      IRPTCustomContextActionHandler handler = createHandler();
      if (handler instanceof IRPTExtendedCustomContextActionHandler) {
        IFieldMetaData[] fieldsMetaData =
          ((IRPTExtendedCustomContextActionHandler) handler).getParametersMetadata();
        if (fieldsMetaData != null) {
          configuratorPanel.setFieldsMetaData(fieldsMetaData);
        }
      }
    } catch (ActionConfigurationException e) {
      // ignore
    }
  }

  /**
   * Opens the action editor dialog with this editor.
   *
   * @param args command line arguments.
   */
  public static void main(String args[]) {
    // Passes this editor class to the action editor dialog so the editor can be launched on its
    // own.
    VActionEditorDialog.main(RPTHandlerBasedConfigurableActionSpecEditor.class);
  }
}
