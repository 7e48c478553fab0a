/*
 * Windows menu delegate, plus static painting helpers that menu item delegates can call when
 * isCustomRenderingEnabled returns true. paintText and paintCustomBackground share isHighlighted,
 * so the text and the background agree on which items count as selected. The caller passes in the
 * colors, and null colors fall back to the item's own foreground or leave out the selection fill.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Windows menu delegate of the InfoReach look and feel. Its static methods give the menu item
 * delegates the custom painting switched on by the "Menu.customRendering" UI default.
 */
public class WindowsMenuUI extends com.sun.java.swing.plaf.windows.WindowsMenuUI {

    /**
     * UIManager key that switches the custom menu painting on; an absent or non-Boolean value
     * counts as off.
     */
    public static final String MENU_CUSTOM_RENDERING_SUPPORT_PROPERTY = "Menu.customRendering";

    /**
     * Each call creates a new instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsMenuUI();
    }

    public static boolean isCustomRenderingEnabled() {
        // The value is read from UIManager on each call, so nothing is cached in this class.
        return UIManager.getBoolean(MENU_CUSTOM_RENDERING_SUPPORT_PROPERTY);
    }

    /**
     * Tells whether the item is drawn as selected: an armed item, or an open menu.
     */
    private static boolean isHighlighted(JMenuItem menuItem) {
        ButtonModel model = menuItem.getModel();
        // A JMenu counts as highlighted while it is selected, that is while its popup is open.
        // Other items count only when armed, so a selected check box item is not highlighted.
        return model.isArmed() || (menuItem instanceof JMenu && model.isSelected());
    }

    /**
     * Draws the text of the item, with its mnemonic underlined, in the selection color when the
     * item is highlighted and in the disabled color when it is disabled.
     */
    public static void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text,
            Color selectionForeground, Color disabledForeground) {
        // Disabled takes priority over highlighted, so a disabled item that is armed still uses
        // disabledForeground.
        Color color = !menuItem.isEnabled() ? disabledForeground
                : isHighlighted(menuItem) ? selectionForeground : menuItem.getForeground();
        // If the chosen color is null, the item's own foreground is used.
        g.setColor(color != null ? color : menuItem.getForeground());
        FontMetrics fm = g.getFontMetrics(menuItem.getFont());
        // The baseline is the rectangle top plus the ascent of the item's font. Unlike the
        // hyperlink button, no pressed shift is applied.
        BasicGraphicsUtils.drawStringUnderlineCharAt(menuItem, (Graphics2D) g, text,
                menuItem.getDisplayedMnemonicIndex(), textRect.x, textRect.y + fm.getAscent());
    }

    /**
     * Fills the item with the selection background when it is highlighted, else with its own
     * background if it is opaque.
     */
    public static void paintCustomBackground(Graphics g, JMenuItem menuItem, Color selectionBackground) {
        // The caller's color is saved here and restored at the end, so the fill color does not
        // leak into later painting.
        Color oldColor = g.getColor();
        // With a null selection background, a highlighted item falls through to the opaque check
        // instead.
        if (isHighlighted(menuItem) && selectionBackground != null) {
            g.setColor(selectionBackground);
            g.fillRect(0, 0, menuItem.getWidth(), menuItem.getHeight());
        } else if (menuItem.isOpaque()) {
            g.setColor(menuItem.getBackground());
            g.fillRect(0, 0, menuItem.getWidth(), menuItem.getHeight());
        }
        g.setColor(oldColor);
    }
}
