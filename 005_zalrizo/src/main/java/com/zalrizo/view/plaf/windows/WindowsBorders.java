/*
 * Factory and set of Swing borders for Windows-style tool panels, menu bars, popup menus, table
 * headers and row headers, scroll panes, buttons and combo boxes. Each getter builds a new
 * instance on every call. Most borders draw their lines straight from SystemColor values, so they
 * follow the system palette at paint time. The tool panel, menu bar, popup menu, focus cell and
 * combo box borders implement UIResource, so Swing treats them as look-and-feel defaults that a UI
 * change may replace.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VTinyBevelBorder;
import com.zalrizo.view.VToolPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class WindowsBorders {
  public static Border getComboBoxBorder(Border textBorder) {
    return new ComboBoxBorder(textBorder);
  }

  public static Border getTableHeaderBorder() {
    return new TableHeaderBorder();
  }

  public static Border getTableRowHeaderBorder(Border rowHeaderBorder) {
    return new TableRowHeaderBorder(rowHeaderBorder);
  }

  public static Border getToolPanelBorder() {
    return new ToolPanelBorder();
  }

  public static Border getMenuBarBorder() {
    return new MenuBarBorder();
  }

  public static Border getPopupMenuBorder() {
    return new PopupMenuBorder();
  }

  public static Border getTableScrollPaneBorder() {
    return new TableScrollPaneBorder();
  }

  public static Border getListScrollPaneBorder() {
    return new ListScrollPaneBorder();
  }

  public static Border getRiseButtonBorder() {
    return new RiseButtonBorder();
  }

  /**
   * A 2-pixel empty border sits outside the button's margin border, so the total inset is the
   * button margin plus 2 on each side.
   */
  public static Border getStyledButtonBorder() {
    return new BorderUIResource.CompoundBorderUIResource(
      BorderFactory.createEmptyBorder(2, 2, 2, 2),
      new BasicBorders.MarginBorder());
  }

  public static class ToolPanelBorder
extends VTinyBevelBorder implements UIResource {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public ToolPanelBorder() {
      super(BevelBorder.RAISED, BORDER_TINY, 1, 1, 2, 2);
    }
  }

  public static class MenuBarBorder
extends VTinyBevelBorder implements UIResource {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public MenuBarBorder() {
      super(BevelBorder.RAISED, BORDER_TINY, 8, 2, 2, 2);
    }

    /**
     * Paints the raised bevel first, then a grip. The grip is a vertical highlight line at x+3
     * with a short cap along the top, and a shadow line at x+5 with a foot running back to x+3 at
     * the bottom.
     */
    public void paintBorder(
      Component c, Graphics g, int x, int y, int width, int height) {

      paintRaisedBevel(c, g, x, y, width, height);

      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(x + 3, y + 3, x + 3, height - 5);
      g.drawLine(x + 3, y + 3, x + 4, y + 3);

      g.setColor(SystemColor.controlShadow);
      g.drawLine(x + 5, y + 3, x + 5, height - 4);
      g.drawLine(x + 5, height - 4, x + 3, height - 4);
    }
  }

  public static class PopupMenuBorder
extends BevelBorder implements UIResource {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public PopupMenuBorder() {
      // The system colors go to BevelBorder in the order highlight outer, highlight inner, shadow
      // outer, shadow inner.
      super(BevelBorder.RAISED,
            SystemColor.control,
            SystemColor.controlLtHighlight,
            SystemColor.controlDkShadow,
            SystemColor.controlShadow);
    }
  }

  public static class FocusCellHighlightBorder
extends LineBorder implements UIResource {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public FocusCellHighlightBorder() {
      // The line color is left null because paintBorder picks its own color on each paint.
      super(null);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      // The color is the RGB inverse of the component background. For example, a background of
      // (255,255,255) gives (0,0,0), so the dashed rectangle contrasts with the cell.
      Color background = c.getBackground();
      g.setColor(new Color(
        255 - background.getRed(),
        255 - background.getGreen(),
        255 - background.getBlue()));
      BasicGraphicsUtils.drawDashedRect(g, x, y, width, height);
    }
  }

  public static class TableScrollPaneBorder
extends BevelBorder {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public TableScrollPaneBorder() {
      super(BevelBorder.LOWERED);
    }

    /**
     * Fixed 1-pixel insets match the single line per side that paintLoweredBevel draws.
     */
    public Insets getBorderInsets(Component c) {
      return new Insets(1, 1, 1, 1);
    }

    /**
     * Fills in and returns the caller's Insets object instead of allocating a new one.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
      insets.bottom = 1;
      insets.right = 1;
      insets.top = 1;
      insets.left = 1;
      return insets;
    }

    /**
     * Draws a one-pixel sunken frame: shadow on the left and top, light highlight on the bottom
     * and right. The graphics origin and color are restored afterwards.
     */
    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      int h = height;
      int w = width;

      g.translate(x, y);

      g.setColor(SystemColor.controlShadow);
      g.drawLine(0, 0, 0, h - 2);
      g.drawLine(1, 0, w - 2, 0);

      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(0, h - 1, w - 1, h - 1);
      g.drawLine(w - 1, 0, w - 1, h - 2);

      g.translate(-x, -y);
      g.setColor(oldColor);
    }
  }

  public static class ListScrollPaneBorder
extends BevelBorder {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public ListScrollPaneBorder() {
      super(BevelBorder.LOWERED);
    }

    /**
     * Two-pixel insets match the two nested lines per side that paintLoweredBevel draws.
     */
    public Insets getBorderInsets(Component c) {
      return new Insets(2, 2, 2, 2);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
      insets.bottom = 2;
      insets.right = 2;
      insets.top = 2;
      insets.left = 2;
      return insets;
    }

    /**
     * Draws two nested frames. On the left and top, the outer line is shadow and the inner line is
     * dark shadow; on the bottom and right, the outer line is light highlight and the inner line
     * is highlight.
     */
    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
      int h = height;
      int w = width;

      g.translate(x, y);

      g.setColor(SystemColor.controlShadow);
      g.drawLine(0, 0, 0, h - 1);
      g.drawLine(1, 0, w - 1, 0);

      g.setColor(SystemColor.controlDkShadow);
      g.drawLine(1, 1, 1, h - 2);
      g.drawLine(2, 1, w - 2 , 1);

      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(1, h - 1, w - 1, h - 1);
      g.drawLine(w - 1, 1, w - 1, h - 2);

      g.setColor(SystemColor.controlHighlight);
      g.drawLine(2, h - 2, w - 2, h - 2);
      g.drawLine(w - 2, 2, w - 2, h - 3);
    }
  }

  public static class RiseButtonBorder
extends VTinyBevelBorder {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public RiseButtonBorder() {
      super(BevelBorder.RAISED, BORDER_TINY, 1, 1, 1, 1);
    }

    /**
     * Adds the button's margin to the bevel insets, so the content keeps its margin inside the
     * one-pixel bevel. A null margin leaves the bevel insets unchanged.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
      Insets ret = super.getBorderInsets(c, insets);
      if (c instanceof AbstractButton) {
        Insets margin = ((AbstractButton)c).getMargin();
        if (margin != null) {
          insets.left += margin.left;
          insets.top += margin.top;
          insets.bottom += margin.bottom;
          insets.right += margin.right;
        }
      }
      return ret;
    }

    /**
     * Nothing is painted for non-buttons or for buttons whose content area is not filled. The
     * bevel is drawn lowered only while the model is both pressed and armed, so dragging off a
     * held button shows it raised again.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      if (c instanceof AbstractButton) {
        AbstractButton button = (AbstractButton)c;
        ButtonModel model = button.getModel();
        if (button.isContentAreaFilled()) {
          if (model.isPressed() && model.isArmed()) {
            paintLoweredBevel(c, g, x, y, width, height);
          } else {
            paintRaisedBevel(c, g, x, y, width, height);
          }
        }
      }
    }
  }

  public static class TableHeaderBorder
extends AbstractBorder {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public Insets getBorderInsets(Component c) {
      return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    /**
     * Always reports 2 pixels on every side, matching the two lines painted on the right and
     * bottom edges.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
      insets.right = 2;
      insets.bottom = 2;
      insets.left = 2;
      insets.top = 2;
      return insets;
    }

    /**
     * Draws a light top and left edge, a dark outer line on the right and bottom, and a second
     * inner line on those two edges in a brightness-adjusted dark shadow.
     */
    public void paintBorder(
      Component c, Graphics g, int x, int y, int width, int height) {

      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(x, y, x + width, y);
      g.drawLine(x, y + 1, x, y + height);

      g.setColor(SystemColor.controlDkShadow);
      g.drawLine(x + width - 1, y, x + width - 1, y + height);
      g.drawLine(x, y + height - 1, x + width, y + height - 1);

      g.setColor(VColorUtilities.brightness(SystemColor.controlDkShadow, 100));
      g.drawLine(x + width - 2, y, x + width - 2, y + height - 2);
      g.drawLine(x, y + height - 2, x + width - 2, y + height - 2);
    }
  }

  public static class TableRowHeaderBorder
extends AbstractBorder {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public TableRowHeaderBorder(Border innerBorder) {
      this.innerBorder = innerBorder;
    }

    public Insets getBorderInsets(Component c) {
      return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    /**
     * Ignores the passed Insets and returns whatever the wrapped border reports.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
      return innerBorder.getBorderInsets(c);
    }

    /**
     * The wrapped border is painted one pixel wider and taller but clipped to the real bounds, so
     * its right and bottom lines are cut off. The previous clip is restored afterwards.
     */
    public void paintBorder(
      Component c, Graphics g, int x, int y, int width, int height) {
      Shape clip = g.getClip();
      g.setClip(x, y, width, height);
      innerBorder.paintBorder(c, g, x, y, width + 1, height + 1);
      g.setClip(clip);
    }
    private Border innerBorder;
  }

  /**
   * Delegates to a wrapped border, falling back to a black line border when none was given.
   */
  static class ComboBoxBorder implements Border, UIResource {
    private Border border;

    ComboBoxBorder(Border border) {
      this.border = border;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      // Under the XP theme, a combo box inside a VToolPanel gets no painted border, though its
      // insets are still reserved.
      if ((!WindowsLookAndFeel.isWindowsXPThemed()) || (null == SwingUtilities.getAncestorOfClass(VToolPanel.class, c)))
        getBorder().paintBorder(c, g, x, y, width, height);
    }

    public Insets getBorderInsets(Component c) {
      return getBorder().getBorderInsets(c);
    }

    public boolean isBorderOpaque() {
      return getBorder().isBorderOpaque();
    }

    private Border getBorder() {
      // When border is null, a new line border is built on every call.
      return border != null ? border : BorderFactory.createLineBorder(Color.black);
    }
  }

  public static Border getFocusCellHighlightBorder() {
    return new FocusCellHighlightBorder();
  }
}
