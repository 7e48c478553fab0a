/*
 * Applies the "IsEmptyInputAllowed" designer property to a spin edit by passing the Value's
 * boolean to its numeric editor's empty-input flag.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSpinEdit;

public class SpinnerIsEmptyInputAllowedImplementor extends AbstractSpinnerImplementor< Value >
{
    public String getPropertyName()
    {
        return "IsEmptyInputAllowed";
    }

    public void applyProperty( VSpinEdit component , Value property )
    {
        component.getNumEditor().setEmptyInputAllowed( property.booleanValue() );
    }

}
