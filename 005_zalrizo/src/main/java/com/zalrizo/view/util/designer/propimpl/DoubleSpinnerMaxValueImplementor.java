package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerMaxValueImplementor extends AbstractDoubleSpinnerImplementor<Double> {

    @Override
    public String getPropertyName() {
        return "Maximum";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Double property) {
        double minValue = component.getMinValue();
        // A maximum is set when no minimum exists or the minimum lies strictly below it;
        // otherwise ignored.
        if(Double.isNaN(minValue) || property > minValue)
            component.setMaxValue(property);
    }
}
