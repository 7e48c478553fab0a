/*
 * Sets the spinner minimum without checking it against the current maximum. The Maximum
 * implementor is the one that compares the two.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerMinValueImplementor extends AbstractDoubleSpinnerImplementor<Double> {

    @Override
    public String getPropertyName() {
        return "Minimum";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Double property) {
        component.setMinValue(property);
    }
}
