/*
 * Base for property implementors that target VDoubleSpinEdit; subclasses supply the property name
 * and how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VDoubleSpinEdit;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

public abstract class AbstractDoubleSpinnerImplementor<ValueClass> implements IComponentSpecificPropertyImplementor<VDoubleSpinEdit, ValueClass> {

	@Override
	public Class<VDoubleSpinEdit> getSupportedComponentClass() {
		return VDoubleSpinEdit.class;
	}

}
