/*
 * Base for button icon properties: the string value is passed to VUtilityFunctions.loadImageIcon
 * and the result becomes the button's icon.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VUtilityFunctions;

import javax.swing.AbstractButton;

public abstract class AbstractButtonIconImplementer extends AbstractButtonImplementor<String> {
    @Override
    public void applyProperty(AbstractButton c, String value) {
        c.setIcon(VUtilityFunctions.loadImageIcon(value));
    }
}
