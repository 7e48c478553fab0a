/*
 * Forwards the "Outer Increment" value to the spinner. With no minimum set,
 * AllowZeroForNonNegatives uses the smaller of this and the inner increment.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerOuterIncrementImplementor extends AbstractDoubleSpinnerImplementor<Double> {

    @Override
    public String getPropertyName() {
        return "Outer Increment";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Double property) {
        component.setOuterIncrement(property);
    }
}
