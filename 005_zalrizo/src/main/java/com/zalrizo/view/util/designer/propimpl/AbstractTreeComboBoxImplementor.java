/*
 * Base for property implementors that target VTreeComboBox; subclasses supply the property name
 * and how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VTreeComboBox;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

public abstract class AbstractTreeComboBoxImplementor<ValueClass> implements
		IComponentSpecificPropertyImplementor<VTreeComboBox, ValueClass> {

	@Override
	public Class<VTreeComboBox> getSupportedComponentClass() {
		return VTreeComboBox.class;
	}

}
