/*
 * Adapts a month-year chooser to the editor framework for Value objects. The chooser's action and
 * focus events go to the inherited default listener, and setValue records the incoming Value's
 * type so later values keep it.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VMonthYearChooser;

import java.awt.Component;

public class VValueMonthYearComponentEditor extends VAbstractComponentEditor {

  /**
   * Type code for every Value this editor creates; it starts at 8 and is replaced by the type of
   * each Value passed to setValue.
   */
  private int valueType = 8;
  private VMonthYearChooser monthYearChooser = new VMonthYearChooser();
  
  public VValueMonthYearComponentEditor(){
    monthYearChooser.addActionListener(getDefaultEditorListener());
    monthYearChooser.addFocusListener(getDefaultEditorListener());
    
  }

  public Component getEditorComponent() {
    return monthYearChooser;
  }

  public Class getEditorClass() {
    return Value.class;
  }

  public Object getEmptyValue() {
    return new Value(valueType);
  }

  public Object getValue() {
    Value value = new Value(valueType);
    try {
      String monthYear = monthYearChooser.getValue();
      // A null or empty chooser string leaves the new Value unset. Any exception is logged, and
      // the Value is returned anyway.
      if (monthYear != null && monthYear.length() > 0){
        value.setValue(monthYear);
      }
    }catch (Exception e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
    return value;
  }

  public void setValue(Object value) {
    valueType = ((Value)value).type();
    monthYearChooser.setValue(value != null ? value.toString() : null);
    fireFieldChangedIfNeeded();
  }

}
