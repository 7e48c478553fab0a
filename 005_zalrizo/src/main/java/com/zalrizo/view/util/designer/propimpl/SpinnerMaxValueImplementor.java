/*
 * Applies the "Maximum" designer property to a spin edit, checking it against the numeric editor's
 * current minimum before setting it.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VSpinEdit;

public class SpinnerMaxValueImplementor extends AbstractSpinnerImplementor< Double >
{
    public String getPropertyName()
    {
        return "Maximum";
    }

    public void applyProperty( VSpinEdit component , Double property )
    {
        // If the editor's minimum is NaN, the maximum is applied without comparing to it.
        double minValue = component.getNumEditor().getMinimumValue();
        if( !Double.isNaN( minValue ) )
        {
            // A maximum equal to or below the minimum is dropped without notice; e.g. with minimum
            // 10, a maximum of 10 or 5 leaves the earlier maximum in place.
            if( property.doubleValue() > minValue )
            {
                component.setMaxValue( property.doubleValue() );
            }
        }
        else
        {
            component.setMaxValue( property.doubleValue() );
        }
    }

}
