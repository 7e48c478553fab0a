/*
 * Applies the designer property "IsVisible" to any AWT Component, Swing ones included, by passing
 * the boolean straight to setVisible.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Component;

public class IsVisiblePropertyImplementor implements IComponentSpecificPropertyImplementor<Component, Value> {
	public String getPropertyName() {
    return "IsVisible";
	}
	
	public Class<Component> getSupportedComponentClass() {
    return Component.class;
	}
	
	public void applyProperty(Component component, Value value) {
  	component.setVisible(value.booleanValue());
	}
}
