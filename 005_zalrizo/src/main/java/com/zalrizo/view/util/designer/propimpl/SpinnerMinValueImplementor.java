/*
 * Applies the "Minimum" designer property by unboxing the Double and passing it to the spin edit's
 * setMinValue, with no comparison against the current maximum here.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VSpinEdit;

public class SpinnerMinValueImplementor extends AbstractSpinnerImplementor< Double >
{
    public String getPropertyName()
    {
        return "Minimum";
    }

    public void applyProperty( VSpinEdit component , Double property )
    {
         component.setMinValue( property.doubleValue() );
    }

}
