/*
 * Sets a Swing component's foreground colour from the "Foreground" property. The value goes
 * straight to setForeground, with no null check of its own.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Color;

import javax.swing.JComponent;

public class ForegroundColorImplementor implements IComponentSpecificPropertyImplementor<JComponent, Color> {

    @Override
    public String getPropertyName() {
        return "Foreground";
    }

    @Override
    public Class<JComponent> getSupportedComponentClass() {
        return JComponent.class;
    }

    @Override
    public void applyProperty(JComponent component, Color property) {
        component.setForeground(property);
    }

}
