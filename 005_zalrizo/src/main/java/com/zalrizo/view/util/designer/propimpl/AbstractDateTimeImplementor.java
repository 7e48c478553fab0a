/*
 * Base for property implementors that target VDateTimeChooser; subclasses supply the property name
 * and how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

public abstract class AbstractDateTimeImplementor<ValueClass> implements IComponentSpecificPropertyImplementor<VDateTimeChooser, ValueClass> {

	@Override
	public Class<VDateTimeChooser> getSupportedComponentClass() {
		return VDateTimeChooser.class;
	}
}
