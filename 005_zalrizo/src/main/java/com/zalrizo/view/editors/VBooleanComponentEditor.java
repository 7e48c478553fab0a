package com.zalrizo.view.editors;

import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.value.Value;

/**
 * Represents the boolean values by a combo box.
 */
public class VBooleanComponentEditor extends VSelectedValueComponentEditor {
  
  /** The selected value object that represents the choices. */
  protected DefaultSelectedValue selectedValue_ = new DefaultSelectedValue(new Object[] {
  	String.valueOf(Value.NO), String.valueOf(Value.YES)
  });
  
  /**
   * Overriden to return Boolean data class.
   */
  public Class getEditorClass() {
    return Boolean.class;
  }
  
  /**
   * Returns the Boolean.FALSE as empty value for the data column.
   * @return Boolean.FALSE as default data value.
   */
  public Object getEmptyValue() {
    return Boolean.FALSE;
  }
  
  /** Overriden to return Boolean values for data column that corresponds
   * to the selected index of the combo box. */
  public Object getValue() {
    super.getValue();
    // Only index 1 (YES) gives TRUE. Index 0 and no selection (-1) both give FALSE.
    return (selectedValue_.getSelectedIndex() == 1) ? Boolean.TRUE : Boolean.FALSE;
  }
  
  /** Overrides to translate the Boolean values from data column into
   * strings relevant to possible choices. */
  public void setValue(Object value) {
    // get the selected index
    if (value == null) {
      // A null value clears the selection, which getValue then reads back as FALSE.
      selectedValue_.setSelectedIndex(-1);
    }
    else {
      // Any non-null value must be a Boolean, or the cast throws. TRUE selects index 1 and FALSE
      // selects index 0.
      selectedValue_.setSelectedIndex(((Boolean)value).booleanValue() ? 1 : 0);
    }
    // assign new selection
    super.setValue(selectedValue_);
  }

}
