/*
 * Applies the designer property "Icon" to labels by resolving the chosen icon name through
 * IconPropertyMetaData.getIconByName and setting the result on the label.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.specificprops.IconPropertyMetaData;

import javax.swing.JLabel;

public class LabelIconPropertyImplementor extends AbstractLabelImplementor<SelectedValue> {
  @Override
  public String getPropertyName() {
    return "Icon";
  }

  @Override
  public void applyProperty(JLabel label, SelectedValue value) {
    label.setIcon(IconPropertyMetaData.getIconByName(value.toString()));
  }
}
