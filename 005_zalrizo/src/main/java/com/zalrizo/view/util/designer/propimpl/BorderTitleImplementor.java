/*
 * Sets the title text of a component's border, for the designer's "BorderTitle" property.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This property should only be used if a TitledBorder is the currently set
 * border.
 */
public class BorderTitleImplementor implements IComponentSpecificPropertyImplementor<JComponent, String> {

	@Override
	public String getPropertyName() {
		return "BorderTitle";
	}

	@Override
	public Class<JComponent> getSupportedComponentClass() {
		return JComponent.class;
	}

	@Override
	public void applyProperty(JComponent component, String value) {
		Border border = component.getBorder();
		// Any other border type, including no border, is left untouched and the value is ignored,
		// so this has to run after a TitledBorder has been installed.
		if (border instanceof TitledBorder) {
			((TitledBorder) border).setTitle(value);
		}
	}
}
