/*
 * Applies the designer property "IsExpanded" to single expandable panels by passing the boolean to
 * setExpanded.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSingleExpandablePanel;

public class OptionalPanelIsExpandedImplementor extends AbstractOptionalPanelImplementor<Value> {
	@Override
	public String getPropertyName() {
		return "IsExpanded";
	}

	@Override
	public void applyProperty(VSingleExpandablePanel panel, Value value) {
	    panel.setExpanded(value.booleanValue());
	}
}
