/*
 * Root pane delegate that chooses borders by decoration style and recolors them for active or
 * inactive windows. installBorder picks the border from the UI defaults for the pane's style.
 * getColorKey maps a title part to a UI defaults key, and updateRootPaneBorder uses that key to
 * replace a border installed by the UI with a matte border of the same insets. Borders set by the
 * application are not UIResource, so both methods leave them alone.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicRootPaneUI;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.UIResource;

/**
 * WindowsRootPaneUI implementation
 */
public class WindowsRootPaneUI extends BasicRootPaneUI {
  /**
   * A single instance serves every root pane, so it must keep no per-pane state.
   */
  private static RootPaneUI sharedInstance = new WindowsRootPaneUI();

  public static ComponentUI createUI(JComponent c) {
    return sharedInstance;
  }

  /**
   * Returns the UI defaults key of a color of the window title: "background", "foreground" or
   * "border" of an active or an inactive window.
   */
  public static String getColorKey(boolean active, String part) {
    String prefix = active ? "activeCaption" : "inactiveCaption";
    // For example, true with "foreground" gives "activeCaptionText". Any other part, including
    // null, gives the background key.
    if ("foreground".equals(part)) {
      return prefix + "Text";
    }
    if ("border".equals(part)) {
      return prefix + "Border";
    }
    return prefix;
  }

  /**
   * Gives the root pane the border of its decoration style, unless the application set its own.
   */
  public void installBorder(JRootPane root) {
    // A null border, or one that came from the UI defaults, counts as not set by the application.
    if (root.getBorder() == null || root.getBorder() instanceof UIResource) {
      int style = root.getWindowDecorationStyle();
      // FRAME uses the frame border and PLAIN_DIALOG the plain dialog border; every other style,
      // NONE included, uses the dialog border.
      String key = style == JRootPane.FRAME ? "RootPane.frameBorder"
          : style == JRootPane.PLAIN_DIALOG ? "RootPane.plainDialogBorder" : "RootPane.dialogBorder";
      root.setBorder(UIManager.getBorder(key));
    }
  }

  /**
   * Draws the border installed by the UI in the border color of an active or an inactive window.
   * A border set by the application is kept.
   */
  public static void updateRootPaneBorder(JRootPane rootPane, boolean active) {
    Border border = rootPane.getBorder();
    Color color = UIManager.getColor(getColorKey(active, "border"));
    if (border instanceof UIResource && color != null) {
      // The matte border keeps the old insets so the layout does not shift. Wrapping it in
      // BorderUIResource lets later calls here and installBorder replace it again.
      Insets insets = border.getBorderInsets(rootPane);
      rootPane.setBorder(new BorderUIResource(
          BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, insets.right, color)));
    }
  }
}
