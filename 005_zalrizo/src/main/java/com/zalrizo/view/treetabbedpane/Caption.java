/*
 * A lightweight AWT component that draws a one-line text label, centered, over a dark gray shadow,
 * in red when selected and blue otherwise, and reports a size that fits the text.
 */
package com.zalrizo.view.treetabbedpane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

class Caption extends Component
{
  private String        text_ = "Empty";
  private boolean       selected_ = false;

  public
  Caption ()
  {
    super();
  }

  public void
  setText (String  text)
  {
    // Null becomes an empty string, so the size and paint methods never measure or draw null.
    if (text == null) {
      text = "";
    }
    text_ = text;
  }

  public void
  setSelected (boolean value)
  {
    selected_ = value;
  }

  public Dimension
  getMaximumSize ()
  {
    // All three size methods return the same value: text width plus 8, and the inherited maximum
    // height plus 4.
    return new Dimension(getFontMetrics(getFont()).stringWidth(text_)
        + 8, super.getMaximumSize().height + 4);
  }

  public Dimension
  getMinimumSize ()
  {
    return new Dimension(getFontMetrics(getFont()).stringWidth(text_) +
                         8, super.getMaximumSize().height + 4);
  }

  public Dimension
  getPreferredSize ()
  {
    return new Dimension(getFontMetrics(getFont()).stringWidth(text_) +
                         8, super.getMaximumSize().height + 4);
  }

  public void
  paint (Graphics g)
  {
    Dimension      size = getSize();
    Rectangle      r = getFontMetrics(getFont()).getStringBounds(text_,
        g).getBounds();
    int            textX = (size.width - r.width) / 2;
    // For example, height 20 and text height 16 give a baseline at (20 + 16 - 8) / 2 = 14.
    int            textY = (size.height + r.height - 8) / 2;

    g.setColor(Color.darkGray);
    // The shadow is drawn first, one pixel right and down, so the colored text painted next covers
    // it.
    g.drawString(text_, textX + 1, textY + 1);
    g.setColor(selected_ ? Color.red : Color.blue);
    g.drawString(text_, textX, textY);
  }
}
