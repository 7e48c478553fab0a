/*
 * Applies the designer property "IsRestricted" to Swing text components, turning on character
 * restriction through VUtilityFunctions when the value is true.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.text.JTextComponent;

public class IsRestrictedPropertyImplementor implements IComponentSpecificPropertyImplementor<JTextComponent, Value> {
  @Override
  public String getPropertyName() {
    return "IsRestricted";
  }

  @Override
  public Class<JTextComponent> getSupportedComponentClass() {
    return JTextComponent.class;
  }

  @Override
  public void applyProperty(JTextComponent component, Value value) {
    // A false value calls nothing, so a restriction applied earlier to the same component stays in
    // place.
    if (value.booleanValue())
      VUtilityFunctions.restrictTextComponentCharacters(component, 0);
  }
}
