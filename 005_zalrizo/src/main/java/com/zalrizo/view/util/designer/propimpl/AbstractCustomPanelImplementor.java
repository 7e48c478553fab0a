/*
 * Base for property implementors that apply to a VCustomizablePanel; subclasses supply the
 * property name and how a value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.palette.VCustomizablePanel;

public abstract class AbstractCustomPanelImplementor<ValueClass> implements IComponentSpecificPropertyImplementor<VCustomizablePanel, ValueClass> {

	@Override
	public Class<VCustomizablePanel> getSupportedComponentClass() {
		return VCustomizablePanel.class;
	}

}
