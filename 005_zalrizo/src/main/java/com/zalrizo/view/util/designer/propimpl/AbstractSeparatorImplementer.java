/*
 * Base for property implementors that target JSeparator; subclasses supply the property name and
 * how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.JSeparator;

public abstract class AbstractSeparatorImplementer<ValueClass> implements IComponentSpecificPropertyImplementor<JSeparator, ValueClass> {

	@Override
	public Class<JSeparator> getSupportedComponentClass() {
		return JSeparator.class;
	}

}
