/*
 * Copies the "AllowNegative" boolean straight to the double spinner's setAllowNegative; the
 * current value is not touched here.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerAllowNegativeImplementor extends AbstractDoubleSpinnerImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "AllowNegative";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Value property) {
        component.setAllowNegative(property.booleanValue());
    }
}
