/*
 * Renders an HTML element as an image. The constructor loads an icon from the element's SRC
 * attribute, and sizing, painting and position mapping all rely on that icon. Preferred span and
 * drawn size follow the icon's own dimensions, while the position methods map the element's
 * offsets to the left or right edge of its allocation.
 */
package com.zalrizo.view;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

/**
   * View that draws an image loaded from the SRC attribute of the element.
   * 
   */
  class ResourceLoaderImageView extends View {

    private ImageIcon icon;

    public ResourceLoaderImageView(Element elem) {
      super(elem);
      icon = VUtilityFunctions.loadImageIcon((String) elem.getAttributes()
    	        .getAttribute(HTML.Attribute.SRC));
    }

    /**
    * {@inheritDoc}
    **/
    @Override
    public float getPreferredSpan(int axis) {
      if (axis == View.X_AXIS) {
        return icon.getIconWidth();
      } else {
        return icon.getIconHeight();
      }
    }

    /**
    * {@inheritDoc}
    **/
    @Override
    public void paint(Graphics g, Shape alloc) {
      Rectangle r = alloc instanceof Rectangle ? (Rectangle)alloc : alloc.getBounds();
      // Draws at the icon's natural size from the allocation's top-left corner, whatever the
      // allocation's width and height are.
      g.drawImage(icon.getImage(), r.x, r.y, icon.getIconWidth(),
          icon.getIconHeight(), null);
    }

    /**
    * {@inheritDoc}
    **/
    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b)
        throws BadLocationException {

      int p0 = getStartOffset();
      int p1 = getEndOffset();
      if ((pos >= p0) && (pos <= p1)) {
        Rectangle r = a.getBounds();
        // The end offset puts a zero-width caret at the right edge; for example, bounds x=10 and
        // width=40 give x=50.
        if (pos == p1) {
          r.x += r.width;
        }
        r.width = 0;
        return r;
      }
      return null;
    }

    /**
    * {@inheritDoc}
    **/
    @Override
    public int viewToModel(float x, float y, Shape a, Position.Bias[] b) {

      Rectangle alloc = (Rectangle)a;
      // Any x left of the right edge maps to the start offset; b must hold at least one slot for
      // the bias.
      if (x < alloc.x + alloc.width) {
        b[0] = Position.Bias.Forward;
        return getStartOffset();
      }
      b[0] = Position.Bias.Backward;
      return getEndOffset();
    }

  }
