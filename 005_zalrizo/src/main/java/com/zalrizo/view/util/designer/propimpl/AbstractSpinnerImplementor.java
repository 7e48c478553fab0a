/*
 * Base for property implementors that target VSpinEdit; subclasses supply the property name and
 * how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

public abstract class AbstractSpinnerImplementor<ValueClass> implements
		IComponentSpecificPropertyImplementor<VSpinEdit, ValueClass> {

	@Override
	public Class<VSpinEdit> getSupportedComponentClass() {
		return VSpinEdit.class;
	}

}
