/*
 * Replaces only the family of a component's font, keeping its style and size. The new font is
 * passed through ViewSystem.adjustFont before it is set.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Font;

import javax.swing.JComponent;

public class FontNameImplementor implements IComponentSpecificPropertyImplementor<JComponent, SelectedValue> {

    @Override
    public String getPropertyName() {
        return "Font Name";
    }

    @Override
    public Class<JComponent> getSupportedComponentClass() {
        return JComponent.class;
    }

    @Override
    public void applyProperty(JComponent component, SelectedValue property) {
        Object value = property.getSelectedValue();
        // A null selection leaves the font unchanged, and so does a component that reports no
        // font.
        if(value != null) {
            Font font = component.getFont();
            if(font != null) {
                // For a bold 12-point font and the name "Serif", the font built here is Serif,
                // bold, 12 before adjustFont sees it.
                component.setFont(
                        ViewSystem.adjustFont(
                                new Font(
                                        value.toString(), 
                                        font.getStyle(),
                                        font.getSize()
                                )
                        )
                );
            }
        }
    }
}
