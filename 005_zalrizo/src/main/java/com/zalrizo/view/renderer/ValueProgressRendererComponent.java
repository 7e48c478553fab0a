package com.zalrizo.view.renderer;

import com.zalrizo.view.VProgressBar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * A VProgressBar used as a cell stamp. Layout, repaint and property change events are dropped, and
 * colors and font live in plain fields.
 */
public class ValueProgressRendererComponent extends VProgressBar {
	private static final long serialVersionUID = 1L;
	private Color customBackground;
	private Color customForeground;
	private Font customFont;
	
	public ValueProgressRendererComponent() {
		// Table rendering mode is switched on, and string painting so the formatted text shows on
		// the bar.
		setForTableRendering(true);
		setStringPainted(true);
	}
	
	/** Layout is a no-op for this renderer component. */
	@Override
	public void validate() {
	}

	/** Layout is a no-op for this renderer component. */
	@Override
	public void revalidate() {
	}

	/** Layout is a no-op for this renderer component. */
	@Override
	public void invalidate() {
	}

	/** Repaint requests are ignored. */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	/** Repaint requests are ignored. */
	@Override
	public void repaint(Rectangle r) {
	}

	/** Repaint requests are ignored. */
	@Override
	public void repaint() {
	}

	/** Property change notifications are suppressed. */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

	/** Property change notifications are suppressed. */
	@Override
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

	/** Property change notifications are suppressed. */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {}

	@Override
	public boolean isDoubleBuffered() {
		return false;
	}
	
	@Override
	public void setBackground(Color c) {
		// Stored without firing events. The getters return exactly what was set, so null until a
		// first set.
		customBackground = c;
	}

	@Override
	public Color getBackground() {
		return customBackground;
	}

	@Override
	public void setForeground(Color c) {
		customForeground = c;
	}

	@Override
	public Color getForeground() {
		return customForeground;
	}

	@Override
	public void setFont(Font f) {
		customFont = f;
	}

	@Override
	public Font getFont() {
		return customFont;
	}

}
