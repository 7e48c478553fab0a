/*
 * Changes only the size of a component's font, keeping family and style, then runs the result
 * through ViewSystem.adjustFont.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Component;
import java.awt.Font;

public class FontSizeImplementor implements IComponentSpecificPropertyImplementor<Component, Integer> {

    @Override
    public String getPropertyName() {
        return "Font Size";
    }

    @Override
    public Class<Component> getSupportedComponentClass() {
        return Component.class;
    }

    @Override
    public void applyProperty(Component component, Integer property) {
        Font font = component.getFont();
        if(font != null) {
            component.setFont(
                    ViewSystem.adjustFont(font.deriveFont((float) property))
            );
        }
    }

}
