/*
 * Applies the designer property "IsFocusable" to any JComponent, driving both setFocusable and
 * setRequestFocusEnabled from a single boolean.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.JComponent;

public class IsFocusablePropertyImplementer implements IComponentSpecificPropertyImplementor<JComponent, Value> {
	public String getPropertyName() {
    return "IsFocusable";
	}
	
	public Class<JComponent> getSupportedComponentClass() {
    return JComponent.class;
	}
	
	public void applyProperty(JComponent component, Value value) {
  	// Both flags get the same value, so focus by keyboard traversal and focus requested on a click
  	// cannot disagree.
  	component.setFocusable(value.booleanValue());
  	component.setRequestFocusEnabled(value.booleanValue());
	}
}
