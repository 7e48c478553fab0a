/*
 * Shows a list of values as comma-separated text in a text field, with a "..." button that opens a
 * modal dialog holding a VValueListEditorPanel for row-by-row editing. setValues turns incoming
 * objects into that text, and getValues parses the text back into Value objects of the configured
 * type. When valid values and descriptions are set, the field shows descriptions, and parsing maps
 * each description back to its valid value. setValueType and setValidValues should be called
 * before setValues or getValues, since both read type_ and the valid-value arrays.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VValueListEditor {

  /**
   * QUOTE wraps string-typed values in getValueString; COMMA is both the separator written by
   * setValues and the delimiter parsed by getValues.
   */
  private static final String QUOTE = "'";
  private static final String COMMA = ",";
  protected JPanel panel_ = new JPanel();
  protected JTextField textField_ = new JTextField();
  protected JButton detailButton_ = new JButton();
  protected int type_;
  /**
   * Parallel arrays: description i names validValues_[i]; while validValues_ is null, the text is
   * treated as free entry of type_ values.
   */
  protected Object[] validValues_;
  protected Object[] valueDescriptions_;

  public VValueListEditor() {
    prepare();
  }

  protected void prepare() {
    panel_.setLayout(new GridBagLayout());
    int editorHeight = textField_.getPreferredSize().height;
    // The button is 5 px wider than the text field's preferred height (height 20 gives 25x20), and
    // fixing min, max and preferred sizes keeps GridBag from stretching it.
    Dimension buttonSize = new Dimension(editorHeight + 5, editorHeight);
    detailButton_.setText("...");
    detailButton_.setPreferredSize(buttonSize);
    detailButton_.setMaximumSize(buttonSize);
    detailButton_.setMinimumSize(buttonSize);

    // The text field has weightx 1 with horizontal fill so it takes all spare width; the button
    // has weightx 0 and no fill.
    panel_.add(textField_,
      new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel_.add(detailButton_,
      new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    detailButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editValidValues();
      }
    });
  }

  public Component getEditorComponent() {
    return panel_;
  }

  public void setEnabled(boolean enabled) {
    textField_.setEnabled(enabled);
    detailButton_.setEnabled(enabled);
  }

  public void setValueType(int type) {
    type_ = type;
  }

  /**
   * With valid values set, each element is shown as its description, or dropped if it matches
   * neither array. Otherwise non-Value elements are converted to a Value of type_, and elements
   * that fail conversion or have another type are dropped. Elements whose text is blank are
   * skipped too.
   */
  public void setValues(Object[] values) {
    StringBuffer valueStr = new StringBuffer();
    for (int i = 0; i < values.length; i++) {
      Object val = null;
      if (validValues_ != null) {
        val = getDescription(values[i]);
      } else {
        if (!(values[i] instanceof Value)) {
          try {
            val = new Value(values[i].toString(), type_);
          } catch (Exception ex) {}
        } else {
          val = values[i];
        }
        // A type_ of 0 turns off the type check, so Values of any type are kept.
        if (val == null || (type_ != 0 && ((Value)val).type() != type_)) {
          continue;
        }
      }
      if (val != null && val.toString().trim().length() > 0) {
        valueStr.append(val + COMMA);
      }
    }
    // Removes the trailing separator, so "1,2," becomes "1,2".
    if (valueStr.length() > 0) {
      valueStr.delete(valueStr.length() - 1, valueStr.length());
    }
    textField_.setText(valueStr.toString());
  }

  public void clear() {
    textField_.setText("");
  }

  public void setValidValues(Object[] values, Object[] descriptions) {
    validValues_ = values;
    valueDescriptions_ = descriptions;
 }

  /**
   * StringTokenizer skips empty tokens, so "1,,2" yields two tokens, each trimmed. With valid
   * values set, a token must equal a description, and the valid value at that index is converted
   * instead. Duplicates by equals are kept once, in first-seen order.
   */
  public Value[] getValues() {
    StringTokenizer tokenizer = new StringTokenizer(textField_.getText(), COMMA);
    ArrayList valueList = new ArrayList();

    while (tokenizer.hasMoreTokens()) {
      try {
        Value val = null;
        String strVal = tokenizer.nextToken().trim();

        if (validValues_ == null) {
          val = new Value(strVal, type_);
        } else {
          int index = UtilityFunctions.indexOfInArray(strVal, valueDescriptions_);
          if (index >= 0) {
            val = new Value(validValues_[index].toString(), type_);
          }
        }
        if (val != null && !valueList.contains(val)) {
          valueList.add(val);
        }
      } catch (Exception ex) {}
    }
    return (Value[])valueList.toArray(new Value[valueList.size()]);
  }

  /**
   * Joins the parsed values with commas, quoting string-represented types unless already quoted;
   * values a and b give "'a','b'".
   */
  public String getValueString() {
    Value[] values = getValues();
    StringBuffer result = new StringBuffer();

    for (int i = 0; i < values.length; i++) {
      String sVal = values[i].stringValue();
      if (Value.isTypeRepresentedAsString(type_)) {
        if (!sVal.startsWith(QUOTE)) {
          sVal = QUOTE + sVal + QUOTE;
        }
      }
      result.append(sVal);
      result.append(COMMA);
    }
    if (result.length() > 0) {
      result.delete(result.length() - 1, result.length());
    }
    return result.toString();
  }

  protected ValueListEditorDialog createValueListEditorDialog() {
    // Owning the modal dialog by the enclosing dialog, when there is one, keeps it above that
    // dialog; otherwise the enclosing frame is used.
    Dialog parentDialog = VUtilityFunctions.getParentDialog(panel_);
    ValueListEditorDialog dialog;

    if (parentDialog != null) {
      dialog = new ValueListEditorDialog(parentDialog);
    } else {
      Frame parentFrame = VUtilityFunctions.getParentFrame(panel_);
      dialog = new ValueListEditorDialog(parentFrame);
    }
    return dialog;
  }

  private void editValidValues() {
    ValueListEditorDialog dialog = createValueListEditorDialog();

    // Type and valid values must reach the panel before setValues, because its table model reads
    // the descriptions while converting. Cancel leaves the text unchanged, and the dialog is
    // disposed either way.
    dialog.getEditorPanel().setValueType(type_);
    dialog.getEditorPanel().setValidValues(validValues_, valueDescriptions_);
    dialog.getEditorPanel().setValues(getValues());

    if (dialog.showModal() == JOptionPane.OK_OPTION) {
      setValues(dialog.getEditorPanel().getValues());
    }
    dialog.dispose();
  }

  /**
   * Returns val if it already is a description, else the description at val's index in
   * validValues_, else null, which setValues treats as a value to skip.
   */
  private Object getDescription(Object val) {
    Object result = null;

    if (UtilityFunctions.indexOfInArray(val, valueDescriptions_) >= 0) {
      result = val;
    } else {
      int index = UtilityFunctions.indexOfInArray(val, validValues_);
      if (index >= 0) {
        result = valueDescriptions_[index];
      }
    }
    return result;
  }

  /**
   * getEditorPanel returns the panel last built by createContentComponent, and null before that
   * runs.
   */
  protected class ValueListEditorDialog extends VAbstractOKCancelContainerDialog {

    private VValueListEditorPanel editorPanel_;

    public ValueListEditorDialog(Frame parentFrame) {
      super(parentFrame, "Edit Value List", true);
    }

    public ValueListEditorDialog(Dialog parentDialog) {
      super(parentDialog, "Edit Value List", true);
    }

    public VValueListEditorPanel getEditorPanel() {
      return editorPanel_;
    }

    protected Component createContentComponent() {
      editorPanel_ = new VValueListEditorPanel();
      return editorPanel_;
    }
  }

  /**
   * Demo: an integer-typed editor placed at the top of a test frame.
   */
  public static void main(String[] args) {
    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    VValueListEditor e = new VValueListEditor();

    e.setValueType(Value.typeInteger);
    JFrame f = new JFrame("Test");
    f.setSize(200, 300);
    f.getContentPane().add(e.getEditorComponent(), "North");
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setVisible(true);
 }
}
