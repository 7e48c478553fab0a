/*
 * Applies the "ToolTip" property to any JComponent by passing the string to setToolTipText; in
 * Swing, a null string turns the tooltip off.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.JComponent;

public class ToolTipTextImplementor implements IComponentSpecificPropertyImplementor< JComponent , String >
{
    public String getPropertyName()
    {
        return "ToolTip";
    }

    public Class< JComponent > getSupportedComponentClass()
    {
        return JComponent.class;
    }

    public void applyProperty( JComponent component , String property )
    {
        component.setToolTipText( property );
    }

}
