/*
 * Applies the designer property "Orientation" to separators by looking up the selected value's
 * string in OrientationPropertyMetaData.VALUES and passing the result to setOrientation.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.specificprops.OrientationPropertyMetaData;

import javax.swing.JSeparator;

public class SeparatorOrientationImplementer extends AbstractSeparatorImplementer<SelectedValue> {
  @Override
  public String getPropertyName() {
    return "Orientation";
  }

  @Override
  public void applyProperty(JSeparator separator, SelectedValue value) {
    separator.setOrientation(OrientationPropertyMetaData.VALUES.get(value.toString()));
  }
}
