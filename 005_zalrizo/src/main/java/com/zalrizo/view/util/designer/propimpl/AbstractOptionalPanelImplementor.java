/*
 * Base for property implementors that target VSingleExpandablePanel; subclasses supply the
 * property name and how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VSingleExpandablePanel;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

public abstract class AbstractOptionalPanelImplementor<ValueClass> implements IComponentSpecificPropertyImplementor<VSingleExpandablePanel, ValueClass> {

	@Override
	public Class<VSingleExpandablePanel> getSupportedComponentClass() {
		return VSingleExpandablePanel.class;
	}

}
