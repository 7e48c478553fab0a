/*
 * Changes a component's font style to the value from FontStyle.getFontStyle, keeping the font
 * family. The derived font goes through ViewSystem.adjustFont before being set.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.FontStyle;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Component;
import java.awt.Font;

public class FontStyleImplementor implements IComponentSpecificPropertyImplementor<Component, FontStyle> {

    @Override
    public String getPropertyName() {
        return "Font Style";
    }

    @Override
    public Class<Component> getSupportedComponentClass() {
        return Component.class;
    }

    @Override
    public void applyProperty(Component component, FontStyle property) {
        Font font = component.getFont();
        // Components that report no font are skipped, leaving nothing to derive from.
        if(font != null) {
            component.setFont(
                    ViewSystem.adjustFont(font.deriveFont(property.getFontStyle())));
        }
    }
}
