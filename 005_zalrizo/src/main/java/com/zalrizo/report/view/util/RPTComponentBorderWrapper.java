/*
 * Hides chosen sides of a component's existing Swing border where the component meets a
 * VTabbedPane that shares its border or a split pane divider drawn with a gradient. installBorder
 * turns each side's style into a scale of 0 (hide) or 1 (keep). Depending on the result it
 * installs a fallback border, installs a wrapper around the original, or restores the original.
 * The wrapper multiplies the original insets by that scale, so hidden sides take no space. It
 * paints the original border through clips that leave out hidden strips but keep the corners of
 * visible sides, and it keeps the original so uninstallBorder can put it back.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.plaf.windows.WindowsSplitPaneUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * A wrapper class around the original border in order to remove
 * the specified components side of the border.
 */
public class RPTComponentBorderWrapper extends AbstractBorder {
  private static final long serialVersionUID = 1L;

  /**
   * STYLE_REGULAR always keeps its side. STYLE_MIX_TAB hides the side when the component shares
   * its border with an enclosing VTabbedPane, and STYLE_MIX_SPLIT hides it when the side faces a
   * split pane divider with gradient fill. Any other value keeps the side.
   */
  public static final byte
    STYLE_REGULAR = 0,
    STYLE_MIX_TAB = 1,
    STYLE_MIX_SPLIT = 2;

  /**
   * ZERO_INSETS serves both as the all-hidden scale and as the test for every side being hidden;
   * UNIT_INSETS is the test for every side being shown.
   */
  private static final Insets
    ZERO_INSETS = new Insets(0, 0, 0, 0),
    UNIT_INSETS = new Insets(1, 1, 1, 1);

  /**
   * originalBorder is what uninstallBorder restores. For a CompoundBorder, outsideBorder and
   * insideBorder hold its parts so that only the outer part is scaled and clipped while the inner
   * part keeps its full insets; both stay null for any other border.
   */
  private Border originalBorder, outsideBorder, insideBorder;

  /**
   * Per-side multiplier applied to the outer insets; installBorder only produces 0 (hide) or 1
   * (keep) for each side.
   */
  private Insets scaleInsets;

  /**
   * Installs a <CODE>RPTComponentBorderWrapper</CODE> against the specified
   * JComponent.
   * @param comp JComponent against which to install the
   *          <CODE>RPTComponentBorderWrapper</CODE>
   * @param topStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   * @param leftStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   * @param bottomStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   * @param rightStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   */
  public static void installBorder(JComponent comp,
      byte topStyle, byte leftStyle, byte bottomStyle, byte rightStyle) {
    // A border that is already a wrapper is unwrapped first, so a repeated install wraps the
    // original rather than stacking a new wrapper on the previous one.
    Border border = comp.getBorder();

    if(border instanceof RPTComponentBorderWrapper){
      border = ((RPTComponentBorderWrapper)border).getOriginalBorder();
    }

    // The fallback is a zero-scale wrapper, used only when every side resolves to hidden. It gives
    // the outer border no insets and paints nothing (a compound border's inner part still reserves
    // its insets), yet still remembers the original for uninstallBorder.
    installBorder(comp, topStyle, leftStyle, bottomStyle, rightStyle,
        new RPTComponentBorderWrapper(border, ZERO_INSETS));
  }

  /**
   * Installs a <CODE>RPTComponentBorderWrapper</CODE> against the specified
   * JComponent.
   * @param comp JComponent against which to install the
   *          <CODE>RPTComponentBorderWrapper</CODE>
   * @param topStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   * @param leftStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   * @param bottomStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   * @param rightStyle One of <CODE>STYLE_REGULAR</CODE>, <CODE>STYLE_MIX_TAB</CODE>
   *    or <CODE>STYLE_MIX_SPLIT</CODE>.
   * @param border the border installed when all sides are hidden
   */
  public static void installBorder(JComponent comp,
      byte topStyle, byte leftStyle, byte bottomStyle, byte rightStyle,
      Border border) {
    // each side is matched against the split pane position on the opposite side
    Insets insets = new Insets(
        resolveSideWidth(comp, topStyle, SwingConstants.BOTTOM),
        resolveSideWidth(comp, leftStyle, SwingConstants.RIGHT),
        resolveSideWidth(comp, bottomStyle, SwingConstants.TOP),
        resolveSideWidth(comp, rightStyle, SwingConstants.LEFT));

    // All 0 installs the caller's border, a mix installs a wrapper using the insets as the
    // per-side scale, and all 1 restores the original. Example: topStyle STYLE_MIX_SPLIT on the
    // bottom half of a vertical split with gradient fill, other sides regular, gives (0,1,1,1), so
    // only the top edge is dropped.
    if (insets.equals(ZERO_INSETS)) {
      comp.setBorder(border);
    } else if (!insets.equals(UNIT_INSETS)) {
      // Unwrapping makes the new wrapper scale the original border instead of an earlier wrapper's
      // already scaled one.
      Border compBorder = comp.getBorder();

      if (compBorder instanceof RPTComponentBorderWrapper) {
        RPTComponentBorderWrapper cbw =
            (RPTComponentBorderWrapper)compBorder;
        compBorder = cbw.getOriginalBorder();
      }

      comp.setBorder(new RPTComponentBorderWrapper(compBorder, insets));
    } else {
      uninstallBorder(comp);
    }
  }

  /**
   * Returns the component border back to the state when
   * {@link #installBorder(JComponent, byte, byte, byte, byte)} was called
   * for the first time.
   * @param comp the component to uninstall border for
   */
  public static void uninstallBorder(JComponent comp) {
    Border compBorder = comp.getBorder();

    // Only a wrapper is replaced; any other border stays in place, so calling this without a prior
    // install does nothing.
    if (compBorder instanceof RPTComponentBorderWrapper) {
      comp.setBorder(((RPTComponentBorderWrapper)compBorder).getOriginalBorder());
    }
  }

  /**
   * Maps a style to the scale for one side: 1 keeps the side, 0 hides it. side names the edge of
   * the neighbouring split pane child that must match, which installBorder passes as the opposite
   * of the styled edge.
   */
  private static int resolveSideWidth(JComponent c, byte style, int side) {
    switch(style){
      case STYLE_REGULAR:
        return 1;

      case STYLE_MIX_TAB:
        return isTabBorderShared(c) ? 0 : 1;

      case STYLE_MIX_SPLIT:{
        return isSplitGradientSide(c, side) ? 0 : 1;
      }

      default:
        return 1;
    }
  }

  private static boolean isTabBorderShared(Container c) {
    // Sharing is considered only when the look and feel enables TabbedPane.optimizeBorder. The
    // climb then stops at the ancestor sitting directly in the nearest VTabbedPane, and that tab
    // component, not necessarily the styled one, must carry the TabbedPane.shareBorder client
    // property.
    if(Boolean.TRUE.equals(UIManager.get("TabbedPane.optimizeBorder"))){
      while (c.getParent() != null && !(c.getParent() instanceof VTabbedPane)) {
        c = c.getParent();
      }

      // If the climb reaches the top without finding a VTabbedPane, the parent test fails and
      // false is returned.
      return c.getParent() instanceof VTabbedPane && c instanceof JComponent &&
          Boolean.TRUE.equals(((JComponent)c).getClientProperty(
              "TabbedPane.shareBorder"));
    }else{
      return false;
    }
  }

  /**
   * Climbs from c until some JSplitPane ancestor holds the current child as its component on the
   * requested side. Split panes where the child sits on the other side are skipped, and reaching a
   * null parent returns false. Example: for side LEFT, a component in the left half of a
   * horizontal split matches, since its right edge meets the divider.
   */
  private static boolean isSplitGradientSide(Container c, int side) {
    boolean gradient = false;

    do{
      Container parent = c.getParent();
      if(parent == null){
        return false;
      }
      if(parent instanceof JSplitPane){
        // check if we're on an appropriate gradient side
        JSplitPane sp = (JSplitPane)parent;

        switch(sp.getOrientation()){
          case JSplitPane.HORIZONTAL_SPLIT:
            if ((side == SwingConstants.LEFT) && (c == sp.getLeftComponent())) {
              gradient = true;
            } else if ((side == SwingConstants.RIGHT) && (c == sp.getRightComponent())) {
              gradient = true;
            }
            break;

          case JSplitPane.VERTICAL_SPLIT:
            if ((side == SwingConstants.TOP) && (c == sp.getTopComponent())) {
              gradient = true;
            } else if ((side == SwingConstants.BOTTOM) && (c == sp.getBottomComponent())) {
              gradient = true;
            }
            break;
        }
      }

      // c advances only on a miss, so after the loop c.getParent() is the matching split pane.
      if(!gradient){
        c = parent;
      }
    }while(!gradient);

    // The side is finally hidden only if the split pane UI fills that divider with a gradient.
    return WindowsSplitPaneUI.isGradientDividerFill((JSplitPane)c.getParent());
  }

  protected RPTComponentBorderWrapper(Border b, Insets scale) {
    super();

    this.originalBorder = b;

    // Splitting a CompoundBorder lets getBorderInsets and paintBorder treat the outer part as the
    // one whose sides are hidden.
    if(originalBorder instanceof CompoundBorder){
      outsideBorder = ((CompoundBorder)originalBorder).getOutsideBorder();
      insideBorder = ((CompoundBorder)originalBorder).getInsideBorder();
    }

    this.scaleInsets = scale;
    // A null scale behaves like ZERO_INSETS and hides every side.
    if (scale == null) {
      this.scaleInsets = new Insets(0, 0, 0, 0);
    }
  }

  @Override
  public Insets getBorderInsets(Component c) {
    // Example: outer insets (2,2,2,2) scaled by (0,1,1,1) give (0,2,2,2), and adding inner insets
    // (1,1,1,1) gives (1,3,3,3). Without an original border, the AbstractBorder default of zero
    // insets applies.
    if (getOriginalBorder() != null) {
      Insets sum = getScaledInsets(c, outsideBorder != null ? outsideBorder : getOriginalBorder());

      if (insideBorder != null) {
        Insets innerInsets = insideBorder.getBorderInsets(c);
        sum.top += innerInsets.top;
        sum.left += innerInsets.left;
        sum.bottom += innerInsets.bottom;
        sum.right += innerInsets.right;
      }

      return sum;
    } else {
      return super.getBorderInsets(c);
    }
  }

  @Override
  public void paintBorder(Component c,
                          Graphics g,
                          int x,
                          int y,
                          int width,
                          int height) {
    super.paintBorder(c, g, x, y, width, height);
    if(getOriginalBorder() != null){
      // zeroInnerInsets holds the scaled outer insets, zero on each hidden side, while innerInsets
      // holds the unscaled ones used as strip widths. For a plain border, getBorderInsets already
      // equals the scaled original insets.
      Insets zeroInnerInsets = outsideBorder != null ? getScaledInsets(c, outsideBorder) :
          getBorderInsets(c);

      // nothing is painted when all scaled sides are hidden
      if(!zeroInnerInsets.equals(ZERO_INSETS)) {
        Insets innerInsets = (outsideBorder != null ? outsideBorder : getOriginalBorder()).
            getBorderInsets(c);

        if(insideBorder != null){
          insideBorder.paintBorder(c, g, x, y, width, height);
        }

        // bounds starts as the whole border area and is shrunk by the unscaled width of each
        // hidden side; the original border is finally painted clipped to it.
        Rectangle bounds = new Rectangle(x, y, width, height);

        // we do the top, left, bottom, right here to ensure only the inner portion is painted
        // top side
        if(zeroInnerInsets.top == 0) {
          bounds.y += innerInsets.top;
          bounds.height -= innerInsets.top;
        } else {
          // left-top corner
          if(zeroInnerInsets.left == 0){
            // Saving the clip and restoring it after each partial paint keeps one corner's clip
            // from narrowing the paints that follow.
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(x, y, innerInsets.left, zeroInnerInsets.top);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }

          // top-right corner
          if(zeroInnerInsets.right == 0){
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(width-innerInsets.right-1, y, innerInsets.right+1,
                zeroInnerInsets.top);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }
        }

        // left side
        if(zeroInnerInsets.left == 0) {
          bounds.x += innerInsets.left;
          bounds.width -= innerInsets.left;
        } else {
          // top-left corner
          if(zeroInnerInsets.top == 0){
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(x, y, zeroInnerInsets.left, innerInsets.top);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }

          // left-bottom corner
          if(zeroInnerInsets.bottom == 0){
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(x, height-innerInsets.bottom-1, zeroInnerInsets.left,
                innerInsets.bottom+1);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }
        }

        // bottom side
        if(zeroInnerInsets.bottom == 0) {
          bounds.height -= innerInsets.bottom;
        } else {
          // left-bottom corner
          if(zeroInnerInsets.left == 0){
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(x, height-zeroInnerInsets.bottom, innerInsets.left,
                zeroInnerInsets.bottom);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }

          // bottom-right corner
          if(zeroInnerInsets.right == 0){
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(width-innerInsets.right-1, height-zeroInnerInsets.bottom,
                innerInsets.right+1, zeroInnerInsets.bottom);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }
        }

        // right side
        if(zeroInnerInsets.right == 0) {
          // For the right edge, one pixel beyond the inset is clipped away, and the corner
          // rectangles painted beside a hidden right side span that extra column.
          bounds.width -= innerInsets.right + 1;
        } else {
          // right-top corner
          if(zeroInnerInsets.top == 0){
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(width-zeroInnerInsets.right, y, zeroInnerInsets.right,
                innerInsets.top);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }

          // bottom-right corner
          if(zeroInnerInsets.bottom == 0){
            Shape oldClip = g.getClip();
            Rectangle tmp = new Rectangle(width-zeroInnerInsets.right,
                height-innerInsets.bottom-1, zeroInnerInsets.right, innerInsets.bottom+1);

            if(oldClip != null) {
              g.setClip(tmp.intersection(oldClip.getBounds()));
            }

            getOriginalBorder().paintBorder(c, g, x, y, width, height);

            g.setClip(oldClip);
          }
        }

        // The final paint is clipped to the shrunken bounds, intersected with any existing clip so
        // it stays inside what the caller allowed.
        Shape oldClip = g.getClip();

        if(oldClip != null) {
          bounds = oldClip.getBounds().intersection(bounds);
        }

        g.setClip(bounds);

        getOriginalBorder().paintBorder(c, g, x, y, width, height);

        g.setClip(oldClip);
      }
    }
  }

  public Border getOriginalBorder(){
    return originalBorder;
  }

  private Insets getScaleInsets(){
    return scaleInsets;
  }

  /**
   * Cloning before multiplying leaves the Insets object returned by the border unchanged. Each
   * side is multiplied by its scale, so 0 drops that side and 1 keeps it.
   */
  private Insets getScaledInsets(Component c, Border b){
    Insets scaledInsets = (Insets)b.getBorderInsets(c).clone();

    scaledInsets.top *= getScaleInsets().top;
    scaledInsets.left *= getScaleInsets().left;
    scaledInsets.bottom *= getScaleInsets().bottom;
    scaledInsets.right *= getScaleInsets().right;

    return scaledInsets;
  }
}
