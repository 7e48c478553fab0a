/*
 * Base for border property implementors on any AWT component class. It fixes the property name and
 * turns a selected border name into a Border.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.specificprops.BorderPropertyMetaData;

import java.awt.Component;

import javax.swing.border.Border;

public abstract class BorderImplementor<ComponentClass extends Component> implements IComponentSpecificPropertyImplementor<ComponentClass, SelectedValue> {

	@Override
	public String getPropertyName() {
		return "Border";
	}

    /**
     * The selection's text is the lookup key, and an unknown name falls back to the "Lowered
     * Bevel" border instead of failing.
     */
    public static final Border createBorderForName(SelectedValue selectedValue) {
        String name = selectedValue.toString();
        if (BorderPropertyMetaData.hasBorderWithName(name)) {
            return BorderPropertyMetaData.getBorderByName(name);
        } else {
            return BorderPropertyMetaData.getBorderByName("Lowered Bevel");
        }
    }

}
