/*
 * Applies the "IsFractional" designer property by converting the given Value to a boolean and
 * setting the spin edit's fractional mode with it.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSpinEdit;

public class SpinnerIsFractionalImplementor extends AbstractSpinnerImplementor< Value >
{
    public String getPropertyName()
    {
        return "IsFractional";
    }

    public void applyProperty( VSpinEdit component , Value property )
    {
        component.setFractional( property.booleanValue() );
    }

}
