/*
 * Base for property implementors that target VNumEditField; subclasses supply the property name
 * and how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

public abstract class AbstractNumEditImplementor<ValueClass> implements
		IComponentSpecificPropertyImplementor<VNumEditField, ValueClass> {

	@Override
	public Class<VNumEditField> getSupportedComponentClass() {
		return VNumEditField.class;
	}
}
