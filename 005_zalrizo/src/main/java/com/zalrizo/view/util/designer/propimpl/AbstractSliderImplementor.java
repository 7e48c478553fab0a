/*
 * Base for property implementors that target JSlider; subclasses supply the property name and how
 * the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.JSlider;

public abstract class AbstractSliderImplementor<ValueClass> implements
		IComponentSpecificPropertyImplementor<JSlider, ValueClass> {

	@Override
	public Class<JSlider> getSupportedComponentClass() {
		return JSlider.class;
	}

}
