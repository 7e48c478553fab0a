/*
 * Supplies a 13-pixel Metal check-box icon, created once and shared, that draws a flush 3D border
 * and a check mark. When the button model is a CheckBoxButtonModel reporting multiple, a check is
 * drawn in the dark shadow colour even when the box is not selected. drawFlush3DBorder translates
 * the origin and undoes the translation. drawBorder saves the current colour and puts it back.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.CheckBoxButtonModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.plaf.UIResource;

public class MetalIconFactory extends javax.swing.plaf.metal.MetalIconFactory {
    private static final long serialVersionUID = 1L;

    private static class CheckBoxIcon implements Serializable, Icon, UIResource {
        private static final long serialVersionUID = 1L;
        
        private static final int DEFAULT_SIZE = 13;
        
        protected int getControlSize() {
            return DEFAULT_SIZE;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The icon may only be painted for a JCheckBox; any other component fails the cast.
            JCheckBox cb = (JCheckBox)c;
            ButtonModel model = cb.getModel();
            int controlSize = getControlSize();

            if (model.isEnabled()) {
                // Pressed and armed: the box is filled with shadow, bordered with the origin moved
                // to the box, then given shadow lines along its inner top and left edges.
                if (model.isPressed() && model.isArmed()) {
                    g.setColor(MetalLookAndFeel.getControlShadow());
                    g.fillRect(x, y, controlSize - 1, controlSize - 1);
                    g.translate(x, y);
                    drawFlush3DBorder(g, 0, 0, controlSize, controlSize);
                    g.setColor(MetalLookAndFeel.getControlShadow());
                    g.drawLine(1, 1, 1, controlSize - 2);
                    g.drawLine(1, 1, controlSize - 2, 1);
                    // Undoes the translation so the caller's Graphics origin is unchanged.
                    g.translate(-x, -y);
                } else {
                    drawFlush3DBorder(g, x, y, controlSize, controlSize);
                }
                // An enabled box draws its check in the control info colour; a disabled one keeps
                // the shadow colour set below.
                g.setColor(MetalLookAndFeel.getControlInfo());
            } else {
                g.setColor(MetalLookAndFeel.getControlShadow());
                g.drawRect(x, y, controlSize - 1, controlSize - 1);
            }

            boolean multiple = model instanceof CheckBoxButtonModel 
                && ((CheckBoxButtonModel)model).isMultiple();
            if (multiple) {
                g.setColor(MetalLookAndFeel.getControlDarkShadow());
            }
            // A multiple model draws a check even when the box is not selected.
            if (model.isSelected()  || multiple) {
                drawCheck(c, g, x, y);
            }
        }

        protected void drawCheck(Component c, Graphics g, int x, int y) {
            int controlSize = getControlSize();
            // With size 13 this fills a 2 by 5 stroke at (x+3, y+5). It then draws lines from
            // (x+9, y+3) to (x+5, y+7) and from (x+9, y+4) to (x+5, y+8).
            g.fillRect( x + 3, y + 5, 2, controlSize - 8 );
            g.drawLine( x + (controlSize - 4), y + 3, x + 5, y + (controlSize - 6) );
            g.drawLine( x + (controlSize - 4), y + 4, x + 5, y + (controlSize - 5) );
        }

        public int getIconWidth() {
            return getControlSize();
        }

        public int getIconHeight() {
            return getControlSize();
        }
    }

    protected static Icon CheckBoxIcon_;
    
    /**
     * Draws a dark rectangle over 0..w-2 and a highlight rectangle shifted by one pixel. It then
     * marks the bottom-left and top-right corners in the control colour, e.g. for w 13 the dark
     * edges fall on 0 and 11 and the highlight edges on 1 and 12.
     */
    static void drawFlush3DBorder(Graphics g, int x, int y, int w, int h) {
        g.translate(x,y);
        g.setColor(MetalLookAndFeel.getControlDarkShadow());
        g.drawRect(0, 0, w-2, h-2);
        g.setColor(MetalLookAndFeel.getControlHighlight());
        g.drawRect(1, 1, w-2, h-2);
        g.setColor(MetalLookAndFeel.getControl());
        g.drawLine(0, h-1, 1, h-2);
        g.drawLine(w-1, 0, w-2, 1);
        g.translate(-x,-y);
    }

    public static Icon getCheckBoxIcon() {
        // Created on the first request; every caller then shares the same icon.
        if (CheckBoxIcon_ == null) {
            CheckBoxIcon_ = new CheckBoxIcon();
        }
        return CheckBoxIcon_;
    }

    /**
     * Draws a filled box with a raised or, if inverted, sunken edge; the previous color is restored.
     */
    private static void drawBorder(Graphics g, int x, int y, int width, int height, Color origCol, Color borderCol,
            boolean inverted) {
        Color savedColor = g.getColor();
        // When inverted, the interior is filled with the colour g already had on entry, not with
        // origCol.
        if (!inverted) {
            g.setColor(origCol);
        }
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        // Top and left edges take origCol when raised and borderCol when inverted; the bottom and
        // right edges use the other colour.
        g.setColor(inverted ? borderCol : origCol);
        g.drawLine(x, y, x, y + height - 2);
        g.drawLine(x, y, x + width - 2, y);
        g.setColor(inverted ? origCol : borderCol);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.setColor(savedColor);
    }
}
