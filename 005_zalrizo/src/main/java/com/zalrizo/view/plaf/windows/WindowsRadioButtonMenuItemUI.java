/*
 * Radio button menu item UI. When custom menu rendering is enabled, it takes colours and fonts
 * from the Menu defaults and delegates text and background painting to WindowsMenuUI. Otherwise it
 * behaves like the platform version.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class WindowsRadioButtonMenuItemUI extends
		com.sun.java.swing.plaf.windows.WindowsRadioButtonMenuItemUI {
	protected WindowsRadioButtonMenuItemUI() {
		super();
	}
	public static ComponentUI createUI(JComponent b) {
		return new WindowsRadioButtonMenuItemUI();
	}
	protected void installDefaults() {
		super.installDefaults();
		// The accelerator colours reuse the plain menu foreground and selection foreground, so
		// accelerator text matches the item text.
		if (WindowsMenuUI.isCustomRenderingEnabled()) {
			LookAndFeel.installColorsAndFont(menuItem, "Menu.background",
					"Menu.foreground", "Menu.font");
			disabledForeground = UIManager.getColor("Menu.disabledForeground");
			selectionForeground = UIManager
					.getColor("Menu.selectionForeground");
			selectionBackground = UIManager
					.getColor("Menu.selectionBackground");
			// Use Menu colors for Accelerator.
			acceleratorForeground = UIManager.getColor("Menu.foreground");
			acceleratorSelectionForeground = UIManager
					.getColor("Menu.selectionForeground");
			acceleratorFont = UIManager.getFont("Menu.acceleratorFont");
		}
	}
	protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect,
			String text) {
		// Passes the selection and disabled colours stored by installDefaults, so custom text
		// follows the Menu defaults.
		if (WindowsMenuUI.isCustomRenderingEnabled())
			WindowsMenuUI.paintText(g, menuItem, textRect, text,
					selectionForeground, disabledForeground);
		else
			super.paintText(g, menuItem, textRect, text);
	}
	protected void paintBackground(Graphics g, JMenuItem menuItem,
			Color bgColor) {
		if (WindowsMenuUI.isCustomRenderingEnabled())
			WindowsMenuUI.paintCustomBackground(g, menuItem,
					selectionBackground);
		else
			super.paintBackground(g, menuItem, bgColor);
	}
}
