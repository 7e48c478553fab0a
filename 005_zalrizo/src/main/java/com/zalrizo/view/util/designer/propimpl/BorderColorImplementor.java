/*
 * Adds a one-pixel line border of a chosen color around whatever border a component already has.
 * applyProperty reads the current border, unwraps it if an earlier call already wrapped it, and
 * installs a fresh proxy around the underlying base border. Repeated calls therefore replace the
 * colored line instead of nesting new ones. Choosing the metadata's default color removes the line
 * and leaves only the base border.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.specificprops.BorderColorPropertyMetaData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * This property should be set after the Border property is set. If a custom
 * border is overwritten afterwards, the border color may get lost, in general.
 */
public class BorderColorImplementor implements IComponentSpecificPropertyImplementor<JComponent, Color> {

    @Override
    public String getPropertyName() {
        return "BorderColor";
    }

    @Override
    public Class<JComponent> getSupportedComponentClass() {
        return JComponent.class;
    }

    @Override
    public void applyProperty(JComponent component, Color value) {
        Border border = component.getBorder();

        ColoredBorderProxy borderProxy;
        if (!(border instanceof ColoredBorderProxy)) {
            borderProxy = new ColoredBorderProxy(border);
            borderProxy.setBorderColor(BorderColorPropertyMetaData.DEFAULT_COLOR.equals(value) ? null : value);
            component.setBorder(borderProxy);
        } else {
            // Wrapping baseBorder rather than the old proxy keeps exactly one colored line: a call
            // with red and then one with blue give a blue line around the original border.
            borderProxy = new ColoredBorderProxy(((ColoredBorderProxy) border).baseBorder);
            borderProxy.setBorderColor(BorderColorPropertyMetaData.DEFAULT_COLOR.equals(value) ? null : value);
            component.setBorder(borderProxy);
        }
    }

    /**
     * Painting, insets and opacity all go to displayBorder, which is the base border, the line
     * compounded outside it, or an empty border.
     */
    private static class ColoredBorderProxy implements Border {

        private static final int BORDER_WIDTH = 1;

        private Border displayBorder;
        private Border baseBorder;

        public ColoredBorderProxy(Border border) {
            this.displayBorder = BorderFactory.createEmptyBorder();
            this.baseBorder = border;
        }

        public void setBorderColor(Color borderColor) {
            // A null color means no line. When the base border is also null, displayBorder would
            // be null, so an empty border is used instead and the delegating methods never
            // dereference null.
            this.displayBorder = borderColor == null ? baseBorder : BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor, BORDER_WIDTH), baseBorder);
            if (this.displayBorder == null) {
                this.displayBorder = BorderFactory.createEmptyBorder();
            }
        }

        @Override
        public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
            displayBorder.paintBorder(component, graphics, x, y, width, height);
        }

        @Override
        public Insets getBorderInsets(Component component) {
            return displayBorder.getBorderInsets(component);
        }

        @Override
        public boolean isBorderOpaque() {
            return displayBorder.isBorderOpaque();
        }

    }

}
