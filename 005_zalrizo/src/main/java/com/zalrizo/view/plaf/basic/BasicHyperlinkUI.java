/*
 * Paints a button as link text. installDefaults removes the border, the content fill and the focus
 * ring, turns rollover on and sets a hand cursor. paintText then reads the rollover state to
 * choose the text color and to decide whether to draw the underline. Rollover has to be enabled at
 * install, because the hover branch of paintText depends on the model reporting isRollover.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VHyperlink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * UI of VHyperlink: a button drawn as link text, without border or content area. While the mouse
 * is over an enabled link its text is underlined and drawn in the link's hover color, if it has one.
 */
public class BasicHyperlinkUI extends BasicButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new BasicHyperlinkUI();
    }

    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
        b.setFocusPainted(false);
        b.setRolloverEnabled(true);
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
        ButtonModel model = b.getModel();
        // Hover needs both enabled and rollover, so a disabled link never changes color and is
        // never underlined.
        boolean hover = model.isEnabled() && model.isRollover();
        Color hoverColor = (b instanceof VHyperlink) ? ((VHyperlink) b).getHoverColor() : null;
        FontMetrics fm = g.getFontMetrics(b.getFont());
        if (hover && hoverColor != null) {
            g.setColor(hoverColor);
            // The text is drawn here rather than through super.paintText so that the hover color
            // set above is kept. It is shifted by getTextShiftOffset in the same way as the
            // superclass text.
            BasicGraphicsUtils.drawStringUnderlineCharAt(b, (Graphics2D) g, text, b.getDisplayedMnemonicIndex(),
                    textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
        } else {
            super.paintText(g, b, textRect, text);
        }
        if (hover) {
            // The underline sits one pixel below the baseline (top plus ascent) and spans the
            // whole text rectangle. It is drawn in whatever color the text drawing left in g.
            int y = textRect.y + fm.getAscent() + 1;
            g.drawLine(textRect.x, y, textRect.x + textRect.width - 1, y);
        }
    }
}
