/*
 * Applies the designer property "IsOptionalTreeComboBox", where the boolean decides whether the
 * tree combo box accepts a null selection.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VTreeComboBox;

public class IsOptionalTreeComboBoxPropertyImplementor extends AbstractTreeComboBoxImplementor<Value> {
  @Override
  public String getPropertyName() {
    return "IsOptionalTreeComboBox";
  }

  @Override
  public void applyProperty(VTreeComboBox component, Value value) {
    component.setNullSelectionAllowed(value.booleanValue());
  }
}
