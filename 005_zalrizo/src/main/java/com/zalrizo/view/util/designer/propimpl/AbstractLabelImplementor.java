/*
 * Base for property implementors that target JLabel; subclasses supply the property name and how
 * the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.JLabel;

public abstract class AbstractLabelImplementor<ValueClass> implements
		IComponentSpecificPropertyImplementor<JLabel, ValueClass> {

	@Override
	public Class<JLabel> getSupportedComponentClass() {
		return JLabel.class;
	}

}
