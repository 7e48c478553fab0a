/*
 * Applies the designer property "IsSelected" to buttons by copying the boolean into the button's
 * selected state.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;

import javax.swing.AbstractButton;

public class IsSelectedPropertyImplementer extends AbstractButtonImplementor<Value> {
	@Override
	public String getPropertyName() {
		return "IsSelected";
	}

	@Override
	public void applyProperty(AbstractButton button, Value value) {
	    button.setSelected(value.booleanValue());
	}
}
