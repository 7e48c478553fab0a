/*
 * Applies the designer property "ControlComponentVisible" to single expandable panels, showing or
 * hiding the panel's control component from the boolean.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSingleExpandablePanel;

public class OptionalPanelControlVisibleImplementor extends AbstractOptionalPanelImplementor<Value> {
	@Override
	public String getPropertyName() {
		return "ControlComponentVisible";
	}

	@Override
	public void applyProperty(VSingleExpandablePanel panel, Value value) {
		panel.setControlComponentVisible(value.booleanValue());
	}
}
