/*
 * Draws a one-line text caption centred in its bounds, blue normally and red when selected, over a
 * dark grey shadow. Callers set the text and the selection state before each paint. The sizing
 * methods report the measured text width plus padding.
 */
package com.zalrizo.view.treetabbedpane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

class CaptionComponent extends Component {
    
    private static final long serialVersionUID = 1L;
    
    public CaptionComponent() {
        super();
    }

    public void setText(String text) {
        // Null becomes empty so that measuring and drawing always have a string.
        if (text == null) {
            text = "";
        }

        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Dimension getMaximumSize() {
        // Adds 8 pixels to the text width, so text 40 pixels wide gives a width of 48.
        return new Dimension(getFontMetrics(getFont()).stringWidth(text) + 8, super.getMaximumSize().height + 4);
    }

    public Dimension getMinimumSize() {
        return new Dimension(getFontMetrics(getFont()).stringWidth(text) + 8, super.getMaximumSize().height + 4);
    }

    public Dimension getPreferredSize() {
        return new Dimension(getFontMetrics(getFont()).stringWidth(text) + 8, super.getMaximumSize().height + 4);
    }

    public void paint(Graphics g) {
        Dimension size = getSize();

        FontMetrics metrics = getFontMetrics(getFont());

        Rectangle rect = metrics.getStringBounds(text, g).getBounds();

        int x = (size.width - rect.width) / 2;
        // Takes the text baseline from the bounds height, so a height of 20 with 14-pixel text
        // gives (20+14-8)/2 = 13.
        int y = (size.height + rect.height - 8) / 2;

        g.setColor(Color.darkGray);
        // The shadow is drawn first, one pixel down and right, so the coloured text lands on top.
        g.drawString(text, x + 1, y + 1);

        g.setColor(selected ? Color.red : Color.blue);
        g.drawString(text, x, y);
    }

    /** Label text. */
    private String text = "Empty";
    /** Selection flag. */
    private boolean selected = false;
}
