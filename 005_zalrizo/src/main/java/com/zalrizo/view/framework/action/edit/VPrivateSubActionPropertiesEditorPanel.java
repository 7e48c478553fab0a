/*
 * Edits a private SubAction's identifier and name in a two-row grid. setActionProperties keeps the
 * given properties and fills both fields. getActionProperties copies those properties and writes
 * the edited identifier and name over them, so everything else passes through unchanged.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.edit.VBaseActionEditorDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Properties editor of a private SubAction. A private SubAction is never shown in a menu or a
 * toolbar, so the panel edits only its identifier and name; all other properties are kept as they
 * were given.
 *
 * @see VPrivateSubActionPropertiesEditorDialog
 * @see VPrivateSubActionEditorDialog
 */
public class VPrivateSubActionPropertiesEditorPanel extends VBaseActionEditorDialog.VBaseActionPropertiesEditorPanel {

  private static final long serialVersionUID = 1L;

  private JTextField nameEditor = new JTextField();

  /**
   * The properties last set; the edited ones are applied to a copy of them.
   */
  private IActionProperties properties;

  public VPrivateSubActionPropertiesEditorPanel() {
    setLayout(new GridBagLayout());
    // Labels sit in column 0 with no weight; the editors in column 1 have weightx 1, so they take
    // all extra width.
    add(new JLabel("Identifier:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(getIdEditor(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    add(new JLabel("Name:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    add(nameEditor, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
  }

  @Override
  public IActionProperties getActionProperties() {
    // Without a prior setActionProperties call, the result starts from empty properties.
    ActionProperties result = properties != null ? new ActionProperties(properties) : new ActionProperties();
    result.setProperty("ActionCommandKey", getActionId());
    String name = nameEditor.getText().trim();
    // A blank name, such as "  ", is replaced by the identifier.
    result.setProperty("Name", name.length() > 0 ? name : getActionId());
    return result;
  }

  @Override
  public void setActionProperties(IActionProperties ap) {
    // The given object is kept as the base for getActionProperties; a null argument fails on the
    // next line.
    properties = ap;
    Object command = ap.getProperty("ActionCommandKey");
    // A missing property shows as an empty field, and a non-string value shows through its
    // toString.
    getIdEditor().setText(command == null ? "" : command.toString());
    Object name = ap.getProperty("Name");
    nameEditor.setText(name == null ? "" : name.toString());
  }
}
