/*
 * Renders check box menu items. When WindowsMenuUI custom rendering is on, colors and the font
 * come from the Menu.* defaults, and text and background painting are handed to WindowsMenuUI
 * helpers; otherwise the inherited Windows painting is used. Each item gets its own UI instance,
 * because it holds that item's change listener, which is built by WindowsMenuItemUI from the
 * colors chosen in installDefaults.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class WindowsCheckBoxMenuItemUI extends com.sun.java.swing.plaf.windows.WindowsCheckBoxMenuItemUI {

    private ChangeListener changeListener;

    protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text)
    {
        if( WindowsMenuUI.isCustomRenderingEnabled() ) {
            WindowsMenuUI.paintText(g, menuItem, textRect, text, selectionForeground, disabledForeground);
        } else {
            super.paintText(g, menuItem, textRect, text);
        }
    }

    protected void paintBackground(Graphics g, JMenuItem menuItem, Color checkColor)
    {
        if( WindowsMenuUI.isCustomRenderingEnabled() ) {
            WindowsMenuUI.paintCustomBackground(g, menuItem, selectionBackground);
        } else {
            super.paintBackground(g, menuItem, checkColor);
        }
    }


    public static ComponentUI createUI(JComponent c) {
        return new WindowsCheckBoxMenuItemUI();
    }

    protected MouseInputListener createMouseInputListener(JComponent c) {
        return new WindowsCheckBoxMenuItemUI.MouseInputHandler();
    }

    protected void installDefaults() {
        super.installDefaults();
        String prefix = getPropertyPrefix();
        // The check icon is only replaced when it is null or a UIResource. With the
        // CheckBoxMenuItem prefix, the key read is CheckBoxMenuItem.checkIcon.
        if ( (null == menuItem.getSelectedIcon()) || menuItem.getSelectedIcon() instanceof UIResource ) {
            menuItem.setSelectedIcon(UIManager.getIcon(prefix + ".checkIcon"));
        }
        if( WindowsMenuUI.isCustomRenderingEnabled() ) {
            // Check box items take the Menu.* colors, font and accelerator settings, so they look
            // like ordinary menu entries.
            LookAndFeel.installColorsAndFont(menuItem, "Menu.background", "Menu.foreground", "Menu.font");

            disabledForeground = UIManager.getColor("Menu.disabledForeground");

            selectionForeground = UIManager.getColor("Menu.selectionForeground");

            selectionBackground = UIManager.getColor("Menu.selectionBackground");

            
            acceleratorForeground = UIManager.getColor("Menu.foreground");

            acceleratorSelectionForeground = UIManager.getColor("Menu.selectionForeground");

            acceleratorFont = UIManager.getFont("Menu.acceleratorFont");
        }
    }


    protected void installListeners() {
        super.installListeners();

        // Gets the accelerator and disabled colors installed by installDefaults, which
        // BasicMenuItemUI.installUI runs before installListeners.
        changeListener = WindowsMenuItemUI.createChangeListener( menuItem,
                acceleratorForeground,
                acceleratorSelectionForeground,
                disabledForeground);

        menuItem.addChangeListener(changeListener);
    }

    protected void uninstallListeners() {
        super.uninstallListeners();
        
        // The null check and reset mean a repeated uninstall removes nothing twice.
        if( null != changeListener) {
            menuItem.removeChangeListener(changeListener);
            changeListener = null;
        }
    }

    protected String getPropertyPrefix() {
        return "CheckBoxMenuItem";
    }

    protected class MouseInputHandler extends BasicMenuItemUI.MouseInputHandler {

        protected MouseInputHandler() {

        }

        public void mouseReleased(MouseEvent e) {
            // The input context is set from the event before the standard release handling runs.
            WindowsMenuItemUI.setInputContext(e);
            super.mouseReleased(e);
        }
    }
}
