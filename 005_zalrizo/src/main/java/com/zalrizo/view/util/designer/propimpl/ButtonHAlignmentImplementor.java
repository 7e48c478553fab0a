package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.specificprops.HAlignmentPropertyMetaData;

import javax.swing.AbstractButton;

/**
 * Horizontal text alignment implementor for AbstractButton components (including button, checkbox and radio button).
 */
public class ButtonHAlignmentImplementor extends AbstractButtonImplementor<SelectedValue> {

    @Override
    public String getPropertyName() {
        return "H Alignment";
    }

    @Override
    public void applyProperty(AbstractButton component, SelectedValue property) {
        // The name must be a key of VALUES. An unknown name yields null, and the Integer cast then
        // unboxes it with a NullPointerException.
        component.setHorizontalAlignment(HAlignmentPropertyMetaData.VALUES.get(property.toString()));
    }

}
