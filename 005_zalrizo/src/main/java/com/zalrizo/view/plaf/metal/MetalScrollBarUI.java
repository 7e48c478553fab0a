package com.zalrizo.view.plaf.metal;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

import sun.swing.DefaultLookup;

/**
 * Metal Scrollbar.
 */
public class MetalScrollBarUI extends javax.swing.plaf.metal.MetalScrollBarUI {
  public static ComponentUI createUI(JComponent c) {
    return new MetalScrollBarUI();
  }

  @Override
  protected TrackListener createTrackListener() {
    return new TrackListener();
  }

  /**
   * Copies the drag state into the "isDragging" client property after each press and release. It
   * runs after super, which is what updates isDragging.
   */
  protected class TrackListener extends BasicScrollBarUI.TrackListener {
    @Override
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      scrollbar.putClientProperty("isDragging", Boolean.valueOf(isDragging));
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      super.mouseReleased(e);
      scrollbar.putClientProperty("isDragging", Boolean.valueOf(isDragging));
    }
  }

    @Override
    protected void layoutVScrollbar(JScrollBar sb) {
      Dimension sbSize = sb.getSize();
      Insets sbInsets = sb.getInsets();

      /*
       * Width and left edge of the buttons and thumb.
       */
      int itemW = sbSize.width - (sbInsets.left + sbInsets.right);
      int itemX = sbInsets.left;

      /* Nominal locations of the buttons, assuming their preferred
       * size will fit.
       */
        boolean squareButtons = DefaultLookup.getBoolean(
            scrollbar, this, "ScrollBar.squareButtons", false);

        // With ScrollBar.squareButtons, each button is as tall as the track is wide; otherwise its
        // preferred height is used.
        int decrButtonH = squareButtons ? itemW : decrButton.getPreferredSize().height;
        int decrButtonY = sbInsets.top;

      int incrButtonH = squareButtons ? itemW : incrButton.getPreferredSize().height;
      int incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);

      /* The thumb must fit within the height left over after we
       * subtract the preferredSize of the buttons and the insets.
       */
      int sbInsetsH = sbInsets.top + sbInsets.bottom;
      int sbButtonsH = decrButtonH + incrButtonH;
      float gaugeH = sbSize.height - (sbInsetsH + sbButtonsH);

      /* Compute the height and origin of the thumb.   The case
       * where the thumb is at the bottom edge is handled specially
       * to avoid numerical problems in computing thumbY.  Enforce
       * the thumbs min/max dimensions.  If the thumb doesn't
       * fit in the gauge leave a 1 pixel amount of space before
       * the first and after the last button.
       */
      float min = sb.getMinimum();
      float extent = sb.getVisibleAmount();
      float range = sb.getMaximum() - min;
      float value = sb.getValue();

      // The thumb is proportional to extent/range, then clamped. For example, gauge 200, extent 10
      // and range 100 give 20. A range of zero or less gives the maximum size.
      int thumbH = (range <= 0) ? getMaximumThumbSize().height : (int)(gaugeH * (extent / range));
      thumbH = Math.max(thumbH, getMinimumThumbSize().height);
      thumbH = Math.min(thumbH, getMaximumThumbSize().height);

      // At or past max minus extent, the thumb sits flush against the increment button. This also
      // avoids dividing by range - extent, which is zero when extent fills the range.
      int thumbY = incrButtonY - thumbH;
      if (value < (sb.getMaximum() - sb.getVisibleAmount())) {
        float thumbRange = gaugeH - thumbH;
        // Rounds half up. For example, thumbRange 180, value - min 45 and range - extent 90 give
        // 90, then offset by the track top.
        thumbY = (int)(0.5f + (thumbRange * ((value - min) / (range - extent))));
        thumbY += decrButtonY + decrButtonH;
      }

      /* If the buttons don't fit, allocate half of the available
       * space to each and move the lower one (incrButton) down.
       */
      int sbAvailButtonH = (sbSize.height - sbInsetsH);

      // The thumb was already sized from the nominal buttons. When they don't fit, gaugeH is
      // negative, so the check below hides the thumb.
      if (sbAvailButtonH < sbButtonsH) {
        // Each button gets half; an odd pixel stays unused, e.g. 31 gives two 15-pixel buttons.
        incrButtonH = decrButtonH = sbAvailButtonH / 2;
        incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
      }

      decrButton.setBounds(itemX, decrButtonY, itemW, decrButtonH);
      incrButton.setBounds(itemX, incrButtonY, itemW, incrButtonH);

      // Update the trackRect field.
      int itrackY = decrButtonY + decrButtonH;
      int itrackH = incrButtonY - itrackY;
      trackRect.setBounds(itemX, itrackY, itemW, itrackH);

      // A thumb that fills the whole gauge is hidden with empty bounds.
      if (thumbH >= (int)gaugeH) {
        setThumbBounds(0, 0, 0, 0);
      } else {
        // Keeps the thumb inside the track. Against the decrement button a 1-pixel gap is left.
        if ((thumbY + thumbH) > incrButtonY) {
          thumbY = incrButtonY - thumbH;
        }
        if (thumbY < (decrButtonY + decrButtonH)) {
          thumbY = decrButtonY + decrButtonH + 1;
        }
        setThumbBounds(itemX, thumbY, itemW, thumbH);
      }
    }

    @Override
    protected void layoutHScrollbar(JScrollBar sb) {
      Dimension sbSize = sb.getSize();
      Insets sbInsets = sb.getInsets();

      /*
       * Height and top edge of the buttons and thumb.
       */
      int itemH = sbSize.height - (sbInsets.top + sbInsets.bottom);
      int itemY = sbInsets.top;

      boolean ltr = sb.getComponentOrientation().isLeftToRight();

      /* Nominal locations of the buttons, assuming their preferred
       * size will fit.
       */
        boolean squareButtons = DefaultLookup.getBoolean(
            scrollbar, this, "ScrollBar.squareButtons", false);

        int decrButtonW = squareButtons ? itemH : decrButton.getPreferredSize().width;
        int incrButtonW = squareButtons ? itemH : incrButton.getPreferredSize().width;
      if (!ltr) {
        // In right-to-left mode the increment button is on the left.
        int temp = decrButtonW;
        decrButtonW = incrButtonW;
        incrButtonW = temp;
      }

      // From here on decrButtonX/decrButtonW describe the left button
      // and incrButtonX/incrButtonW the right one.
      int decrButtonX = sbInsets.left;
      int incrButtonX = sbSize.width - (sbInsets.right + incrButtonW);

      /* Assume that the thumb is at least its minimum size,
       * and at most as big as will fit in the track area between the
       * decrButton and the incrButton.
       */
      int sbInsetsW = sbInsets.left + sbInsets.right;
      int sbButtonsW = decrButtonW + incrButtonW;
      float gaugeW = sbSize.width - (sbInsetsW + sbButtonsW);

      float min = sb.getMinimum();
      float max = sb.getMaximum();
      float extent = sb.getVisibleAmount();
      float range = max - min;
      float value = sb.getValue();

      int thumbW = (range <= 0) ? getMaximumThumbSize().width : (int)(gaugeW * (extent / range));
      thumbW = Math.max(thumbW, getMinimumThumbSize().width);
      thumbW = Math.min(thumbW, getMaximumThumbSize().width);

      // In right-to-left mode the value extremes swap, so the at-max default is the left edge.
      int thumbX = ltr ? incrButtonX - thumbW : decrButtonX + decrButtonW;
      if (value < (sb.getMaximum() - sb.getVisibleAmount())) {
        float thumbRange = gaugeW - thumbW;
        if (ltr) {
          thumbX = (int)(0.5f + (thumbRange * ((value - min) / (range - extent))));
        }
        else {
          // Measured from the max end: value = min with max - extent 90 and thumbRange 180 gives
          // 180, the far right.
          thumbX = (int)(0.5f + (thumbRange * (((max - extent) - value) / (range - extent))));
        }
        thumbX += decrButtonX + decrButtonW;
      }

      /* If the buttons don't fit, allocate half of the available
       * space to each and move the right one over.
       */
      int sbAvailButtonW = sbSize.width - sbInsetsW;
      if (sbAvailButtonW < sbButtonsW) {
        incrButtonW = decrButtonW = sbAvailButtonW / 2;
        incrButtonX = sbSize.width - (sbInsets.right + incrButtonW);
      }
      (ltr ? decrButton : incrButton).setBounds(decrButtonX, itemY, decrButtonW, itemH);
      (ltr ? incrButton : decrButton).setBounds(incrButtonX, itemY, incrButtonW, itemH);

      int itemX = decrButtonX + decrButtonW;
      int itemW = (incrButtonX - itemX);

      // Update the trackRect field.
      trackRect.setBounds(itemX, itemY, itemW, itemH);

      if (thumbW >= (int)gaugeW) {
        setThumbBounds(0, 0, 0, 0);
      } else {
        if ((thumbX + thumbW) > incrButtonX) {
          thumbX = incrButtonX - thumbW;
        }
        if (thumbX < (decrButtonX + decrButtonW)) {
          thumbX = decrButtonX + decrButtonW + 1;
        }
        setThumbBounds(thumbX, itemY, thumbW, itemH);
      }
    }
}
