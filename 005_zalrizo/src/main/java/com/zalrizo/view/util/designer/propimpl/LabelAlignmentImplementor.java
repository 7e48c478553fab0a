/*
 * Applies the designer property "H Alignment" to labels.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.specificprops.HAlignmentPropertyMetaData;

import javax.swing.JLabel;

public class LabelAlignmentImplementor extends AbstractLabelImplementor<SelectedValue> {
  @Override
  public String getPropertyName() {
    return "H Alignment";
  }

  @Override
  public void applyProperty(JLabel label, SelectedValue value) {
    // The selected value's string is the key into HAlignmentPropertyMetaData.VALUES, and the
    // mapped entry goes to setHorizontalAlignment.
    label.setHorizontalAlignment(HAlignmentPropertyMetaData.VALUES.get(value.toString()));
  }
}
