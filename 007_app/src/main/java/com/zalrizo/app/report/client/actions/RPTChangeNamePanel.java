/*
 * Swing panel that asks for a new name, prefilled with the current one, and validates the entry
 * before a caller accepts it. The constructor stores the current name and the file-name flag, then
 * builds the label and the field. isValidData checks the trimmed text and reports each problem in
 * an error dialog.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.AdvancedPlainDocument;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class RPTChangeNamePanel extends JPanel implements IVValidateable
{
  private static final long serialVersionUID = 1L;
  private String currentName;
  private boolean validateAsFileName;
  private JTextField nameField;

  public RPTChangeNamePanel(String currentName, boolean validateAsFileName)
  {
    this.currentName = currentName;
    this.validateAsFileName = validateAsFileName;
    // prepare runs from the constructor, so a subclass overriding it or addInputValidation sees
    // this class's fields already set but its own fields not yet initialised.
    prepare();
  }

  protected void prepare()
  {
    setLayout(new BorderLayout());
    nameField = new JTextField(30);
    nameField.setText(currentName);
    nameField.selectAll();
    addInputValidation();
    JPanel decoratedNamePanel = new JPanel(new BorderLayout());
    decoratedNamePanel.add(new JLabel("Enter new name:"), BorderLayout.NORTH);
    decoratedNamePanel.add(nameField, BorderLayout.SOUTH);
    add(decoratedNamePanel, BorderLayout.NORTH);
  }

  /**
   * The text is trimmed, so leading and trailing spaces never reach the checks or the caller.
   */
  public String getResultName()
  {
    return nameField.getText().trim();
  }

  /**
   * The checks run in a fixed order: empty, then unchanged, then file-name rules when the flag is
   * set. The first failure shows its dialog, returns focus to the field and returns false. For
   * example, with current name "Report", the entry "  Report  " trims to "Report" and is rejected
   * as unchanged.
   */
  public boolean isValidData()
  {
    if( getResultName().length() == 0 )
    {
      JOptionPane.showMessageDialog(this, "The name is empty.", "Error", JOptionPane.ERROR_MESSAGE);
      VUtilityFunctions.requestFocusToComponent(nameField, true);
      return false;
    }
    if( getResultName().equals(currentName) )
    {
      JOptionPane.showMessageDialog(this, "Entered name is the same as current name.", "Error", JOptionPane.ERROR_MESSAGE);
      VUtilityFunctions.requestFocusToComponent(nameField, true);
      return false;
    }
    if( validateAsFileName && !UtilityFunctions.isAllowedToUseAsFileName(getResultName()) )
    {
      JOptionPane.showMessageDialog(this,
        "Entered resource name is invalid.\n" +
        "The name may contain latin characters, underscores, digits, hyphens, dots, spaces,\n" +
        "must not be equal to any of reserved names: " + Arrays.toString(UtilityFunctions.RESERVED_WINDOWS_FILENAMES) + "\n" +
        "and may contain up to " + 255 + " characters.",
        "Error", JOptionPane.ERROR_MESSAGE);
      VUtilityFunctions.requestFocusToComponent(nameField, true);
      return false;
    }
    return true;
  }

  protected void addInputValidation()
  {
    AdvancedPlainDocument doc = new AdvancedPlainDocument();
    // Caps the field at 255 characters, the same limit quoted in the invalid-name message.
    doc.setMaximumLength(255);
    nameField.setDocument(doc);
  }
}
