/*
 * Applies the "Step" designer property by unboxing the Double and passing it to the spin edit's
 * setDelta.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VSpinEdit;

public class SpinnerStepImplementor extends AbstractSpinnerImplementor< Double >
{
    public String getPropertyName()
    {
        return "Step";
    }

    public void applyProperty( VSpinEdit component , Double property )
    {
        component.setDelta( property.doubleValue() );
    }

}
