/*
 * Radio button UI that takes its icons from UIManager keys under the property prefix and paints
 * disabled text its own way. One shared instance serves every radio button, so it holds no
 * per-button state. When the XP theme is off, disabled text is etched: it is drawn twice, in a
 * highlight colour and a shadow colour one pixel apart.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

import sun.swing.SwingUtilities2;

/**
 * 
 * derived from the Windows look and feel version to support turning off the
 * XP theme
 */
public class WindowsRadioButtonUI extends
		com.sun.java.swing.plaf.windows.WindowsRadioButtonUI {
	private final static WindowsRadioButtonUI sharedInstance = new WindowsRadioButtonUI();
	public static ComponentUI createUI(JComponent b) {
		return sharedInstance;
	}
	/**
	 * opaque is set through installProperty, which leaves a value the application set itself
	 * alone. Of the four icons, only the selected icon is skipped when its key is missing; the
	 * others are set even when null.
	 */
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		LookAndFeel
				.installProperty(b, "opaque", Boolean.valueOf(false));
		b.setIcon(UIManager.getIcon(getPropertyPrefix() + "altIcon"));
		Icon checkIcon = UIManager.getIcon(getPropertyPrefix() + "selectedIcon");
		if (checkIcon != null) {
			b.setSelectedIcon(checkIcon);
		}
		b.setDisabledIcon(UIManager
				.getIcon(getPropertyPrefix() + "disabledIcon"));
		b.setDisabledSelectedIcon(UIManager.getIcon(getPropertyPrefix()
				+ "disabledSelectedIcon"));
	}
	/**
	 * Overridden method to render the text. Rendering the text is dependent
	 * on whether or not the radio button is enabled.
	 */
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect,
			String text) {
		ButtonModel model = b.getModel();
		if (!model.isEnabled() && !WindowsLookAndFeel.isWindowsXPThemed()) {
			/*
			 * *** paint the text disabled *** ***
			 */
			FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
			int mnemIndex = b.getDisplayedMnemonicIndex();
			// Use a 3D etched disabled look.
			Color etchedHighlight = SystemColor.controlLtHighlight;
			Color etchedShadow = SystemColor.controlShadow;
			Component c;
			// Walk up the parent hierarchy and find the first opaque
			// component.
			for (c = b; c != null; c = c.getParent()) {
				if (c.isOpaque()) {
					break;
				}
			}
			// If the opaque background exactly equals an etch colour, that colour is brightened or
			// darkened so the etch stays visible against it.
			if (c != null
					&& c.getBackground().getRGB() == etchedHighlight.getRGB()) {
				etchedHighlight = etchedHighlight.brighter();
			}
			if (c != null
					&& c.getBackground().getRGB() == etchedShadow.getRGB()) {
				etchedShadow = etchedShadow.darker();
			}
			// The highlight copy goes at the text position, and the shadow copy is drawn over it
			// one pixel up and to the left.
			g.setColor(etchedHighlight);
			SwingUtilities2.drawStringUnderlineCharAt(b, g, text, mnemIndex,
					textRect.x, textRect.y + fm.getAscent());
			g.setColor(etchedShadow);
			SwingUtilities2.drawStringUnderlineCharAt(b, g, text, mnemIndex,
					textRect.x - 1, textRect.y + fm.getAscent() - 1);
		} else {
			/*
			 * *** paint the text normally ***
			 */
			Color color = UIManager.getColor(getPropertyPrefix()
					+ "disabledForeground");
			// A disabled button whose prefix has a disabledForeground colour is drawn in that
			// colour, with no mnemonic underline while the platform hides mnemonics. Every other
			// case uses the superclass.
			if (!model.isEnabled() && color != null) {
				FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
				int mnemIndex = com.sun.java.swing.plaf.windows.WindowsLookAndFeel
						.isMnemonicHidden() ? -1 : b
						.getDisplayedMnemonicIndex();
				g.setColor(color);
				SwingUtilities2.drawStringUnderlineCharAt(b, g, text,
						mnemIndex, textRect.x + getTextShiftOffset(),
						textRect.y + fm.getAscent() + getTextShiftOffset());
			} else {
				super.paintText(g, b, textRect, text);
			}
		}
	}
	/**
	 * Buttons get a WindowsButtonListener instead of the basic listener.
	 */
	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return new WindowsButtonListener(b);
	}
}
