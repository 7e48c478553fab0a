/*
 * Applies "IsEditable" to the spinner's number editor rather than the spinner component, passing
 * the boolean to the editor's setEditable.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerIsEditableImplementor extends AbstractDoubleSpinnerImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "IsEditable";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Value property) {
        component.getNumEditor().setEditable(property.booleanValue());
    }
}
