/*
 * Forwards the "Decimal Precision" integer to the double spinner's fraction digit count.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VDoubleSpinEdit;

public class DoubleSpinnerDecimalPrecisionImplementor extends AbstractDoubleSpinnerImplementor<Integer> {

    @Override
    public String getPropertyName() {
        return "Decimal Precision";
    }

    @Override
    public void applyProperty(VDoubleSpinEdit component, Integer property) {
        component.setFractionDigits(property);
    }
}
