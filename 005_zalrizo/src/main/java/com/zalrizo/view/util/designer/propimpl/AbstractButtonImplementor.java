/*
 * Base for property implementors that target any AbstractButton; it fixes the supported class and
 * leaves the name and the applying to subclasses.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.AbstractButton;

public abstract class AbstractButtonImplementor<ValueClass> implements IComponentSpecificPropertyImplementor<AbstractButton, ValueClass> {

	@Override
	public Class<AbstractButton> getSupportedComponentClass() {
		return AbstractButton.class;
	}

}
