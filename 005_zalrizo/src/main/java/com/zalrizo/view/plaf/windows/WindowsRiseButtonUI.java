/*
 * Button UI for VRiseButton that draws text in a rollover colour from the RiseButton. defaults.
 * Under the XP theme it also draws a dashed focus rectangle after the normal painting. One shared
 * instance serves all rise buttons.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VRiseButton;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Windows button UI for VRiseButton with a rollover text color.
 */
public class WindowsRiseButtonUI extends WindowsButtonUI {
	/** Share the one instance between all rise buttons. */
	private static final WindowsRiseButtonUI sharedInstance = new WindowsRiseButtonUI();
	private static final String PROPERTY_PREFIX = "RiseButton.";
	/**
	 * Static and overwritten by every installDefaults call, so all rise buttons share whichever
	 * colour was read last.
	 */
	private static Color rolloverForeground = null;
	public static ComponentUI createUI(JComponent b) {
		return sharedInstance;
	}
	public void paint(Graphics g, JComponent c) {
		// The cast means this UI must only be installed on VRiseButton components.
		VRiseButton b = (VRiseButton) c;
		super.paint(g, c);
		// Inset by the inherited dashed-rect gaps and drawn only while the button has focus.
		if (WindowsLookAndFeel.isWindowsXPThemed() && b.hasFocus())
			BasicGraphicsUtils.drawDashedRect(g, dashedRectGapX,
					dashedRectGapY, b.getWidth() - dashedRectGapWidth, b
							.getHeight()
							- dashedRectGapHeight);
	}
	protected String getPropertyPrefix() {
		return PROPERTY_PREFIX;
	}
	protected void paintText(Graphics g, JComponent c, Rectangle textRect,
			String text) {
		VRiseButton b = (VRiseButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = g.getFontMetrics();
		// The rollover colour applies only while the mouse is over the button and the button
		// enables it; the model's mnemonic is underlined.
		if (model.isRollover() && b.isRolloverForegroundEnabled()) {
			g.setColor(getRolloverForeground());
			BasicGraphicsUtils.drawString(g, text, model.getMnemonic(),
					textRect.x + getTextShiftOffset(), textRect.y
							+ fm.getAscent() + getTextShiftOffset());
		} else
			super.paintText(g, c, textRect, text);
	}
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		String pp = getPropertyPrefix();
		rolloverForeground = UIManager.getColor(pp + "rolloverForeground");
	}
	public Color getRolloverForeground() {
		return rolloverForeground;
	}
}
