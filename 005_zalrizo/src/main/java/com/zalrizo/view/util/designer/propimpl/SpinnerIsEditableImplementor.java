/*
 * Applies the designer property "IsEditable" to spin edits, setting the boolean on the spinner's
 * inner number editor rather than on the spinner itself.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSpinEdit;

public class SpinnerIsEditableImplementor extends AbstractSpinnerImplementor<Value> {

  @Override
  public String getPropertyName() {
    return "IsEditable";
  }

  @Override
  public void applyProperty(VSpinEdit numField, Value value) {
    numField.getNumEditor().setEditable(value.booleanValue());
  }

}
