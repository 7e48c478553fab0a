/*
 * A checkbox that, when built as selected, paints a blue band behind its label before normal
 * painting.
 */
package com.zalrizo.view;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JCheckBox;

class TreeCheckBox extends JCheckBox
{
    protected Color backgroundSelectionColor_ = new Color(0, 0, 0xAA);
    private boolean selected_;

    public TreeCheckBox(String value, boolean checked, boolean sel)
    {
        super(value, checked);
        this.selected_ = sel;
    }

    public void paint(Graphics g)
    {
        if (this.selected_)
        {
            // Leaves the first 16 pixels unfilled for the check icon; at width 100 the band spans
            // x=16 to 99.
            int imageOffset = 16;
            g.setColor(this.backgroundSelectionColor_);
            g.fillRect(imageOffset, 0, this.getWidth()-1-imageOffset, this.getHeight());
        }
        super.paint(g);
    }
}
