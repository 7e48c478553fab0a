/*
 * Records whether zero is allowed. When zero is not allowed, it moves the spinner off an exact
 * zero and makes empty text return a nonzero fallback.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerAllowZeroForNonNegativesImplementor extends AbstractDoubleSpinnerImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "AllowZeroForNonNegatives";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Value property) {
        component.setAllowZeroWhenNonNegative(property.booleanValue());
        if(!property.booleanValue()) {
            double minValue = component.getMinValue();
            // With no minimum (NaN), the smaller of the two increments becomes the fallback: outer
            // 1.0 and inner 0.1 give 0.1.
            if(Double.isNaN(minValue)) {
                minValue = Math.min(component.getOuterIncrement(), component.getInnerIncrement());
            }
            // Only an exact zero is replaced, and the same fallback is what the editor returns for
            // empty text.
            if(component.getValue() == 0)
                component.setValue(minValue);
            component.getNumEditor().setValueToReturnForEmptyText(minValue);
        }
    }
}
