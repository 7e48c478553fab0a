/*
 * Edits a field through a single toggle button such as a check box. Boolean fields map directly to
 * the selected state, and fields limited to one or two allowed values map that state onto those
 * values. Item events on the button reach fireFieldChanged through the shared editor listener, and
 * setValue fires after changing the selection.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;

import javax.swing.AbstractButton;

public class AbstractButtonEditorComponent extends SimpleEditorComponent<AbstractButton> {

  public static final String NAME = "Abstract Button";
  
  public String getEditorComponentName() {
    return NAME;
  }

  public boolean fillValue(Object user, Value value) {
    AbstractButton abstractButton = getAWTComponent();
    if (getFieldMetaData().getType() == Value.typeBoolean) {
      value.setValue(abstractButton.isSelected());
    } else if (getFieldMetaData().hasOnlyAllowedValues()) {
      Object[] values = getFieldMetaData().getValueArray();
      // With one allowed value the button acts as present or absent: for allowed {"Y"}, selected
      // gives "Y" and cleared gives an empty value.
      if (values.length == 1) {
        boolean empty = !abstractButton.isSelected();
        if (empty) {
          value.clear();
        } else {
          value.setValue(values[0]);
        }
      } else if (values.length == 2) {
        value.setValue(abstractButton.isSelected() ? values[0] : values[1]);
      } else {
        // Three or more allowed values cannot be expressed by one button, so the field is reported
        // as not filled.
        GlobalSystem.getLogFacility().error().write(AbstractButtonEditorComponent.class.getName() + 
            " (" + NAME + ") " + "can provide value " +
            "only for boolean fields or fields with the one or two valid value. " + 
            "Current field metadata is not applicable: " + getFieldMetaData());
        return false;
      }
    } else {
      GlobalSystem.getLogFacility().error().write(AbstractButtonEditorComponent.class.getName() + " (" + NAME + ") " + "can provide value " + 
          "only for boolean fields or fields with the one or two valid value. " + 
          "Current field metadata is not applicable: " + getFieldMetaData());
      return false;
    }
    return true;
  }

  public void setValue(Value value) {
    if (value.type() == Value.typeBoolean) {
      getAWTComponent().setSelected(value.booleanValue());
    } else {
      // For other types, a null value, or the second of two allowed values, deselects the button;
      // any other value selects it.
      boolean second = getFieldMetaData().hasOnlyAllowedValues() && getFieldMetaData().getValueArray().length == 2
          && value.equals(Value.valueOf(getFieldMetaData().getValueArray()[1], value.type()));
      getAWTComponent().setSelected(!value.isNull() && !second);
    }
    fireFieldChanged();
  }

  public void setValidValues(String[] validValues) {
  }

  public String[]getValidValues() {
    return null;
  }

  protected void setupActionListener() {
    getAWTComponent().addItemListener(getDefaultEditorListener());
  }
}
