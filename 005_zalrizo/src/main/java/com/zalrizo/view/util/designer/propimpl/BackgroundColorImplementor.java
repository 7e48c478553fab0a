/*
 * Sets a Swing component's background to the chosen color as the designer's "Background" property,
 * for any JComponent; the color is passed straight to setBackground.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Color;

import javax.swing.JComponent;

public class BackgroundColorImplementor implements IComponentSpecificPropertyImplementor<JComponent, Color> {

	@Override
	public String getPropertyName() {
		return "Background";
	}

	@Override
	public Class<JComponent> getSupportedComponentClass() {
		return JComponent.class;
	}

	@Override
	public void applyProperty(JComponent component, Color property) {
		component.setBackground(property);
	}

}
