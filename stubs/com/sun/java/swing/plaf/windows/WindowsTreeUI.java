/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsTreeUI, which only Windows JDKs ship.
 * It keeps the plain BasicTreeUI behaviour and the classic Windows expand/collapse handles, so the
 * project's own Windows look and feel loads and draws on other platforms.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;

public class WindowsTreeUI extends BasicTreeUI {

  public static ComponentUI createUI(JComponent c) {
    return new WindowsTreeUI();
  }

  /**
   * The handle of an expanded node: a square with a minus sign.
   */
  public static class ExpandedIcon implements Icon, Serializable {

    private static final long serialVersionUID = 1L;

    protected static final int SIZE = 9;

    protected static final int HALF_SIZE = 4;

    public static Icon createExpandedIcon() {
      return new ExpandedIcon();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      Color background = c.getBackground();
      g.setColor(background != null ? background : Color.white);
      g.fillRect(x, y, SIZE - 1, SIZE - 1);
      g.setColor(Color.gray);
      g.drawRect(x, y, SIZE - 1, SIZE - 1);
      g.setColor(Color.black);
      g.drawLine(x + 2, y + HALF_SIZE, x + (SIZE - 3), y + HALF_SIZE);
    }

    public int getIconWidth() {
      return SIZE;
    }

    public int getIconHeight() {
      return SIZE;
    }
  }

  /**
   * The handle of a collapsed node: a square with a plus sign.
   */
  public static class CollapsedIcon extends ExpandedIcon {

    private static final long serialVersionUID = 1L;

    public static Icon createCollapsedIcon() {
      return new CollapsedIcon();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      super.paintIcon(c, g, x, y);
      g.drawLine(x + HALF_SIZE, y + 2, x + HALF_SIZE, y + (SIZE - 3));
    }
  }
}
