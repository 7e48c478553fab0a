/*
 * Forwards the "Inner Increment" value to the spinner. AllowZeroForNonNegatives reads it back when
 * no minimum is set.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerInnerIncrementImplementor extends AbstractDoubleSpinnerImplementor<Double> {

    @Override
    public String getPropertyName() {
        return "Inner Increment";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Double property) {
        component.setInnerIncrement(property);
    }
}
