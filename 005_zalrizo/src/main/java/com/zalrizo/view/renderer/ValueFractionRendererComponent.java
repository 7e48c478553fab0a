package com.zalrizo.view.renderer;

import com.zalrizo.view.VFractionLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A VFractionLabel used as a cell stamp. Layout, repaint and property change events are dropped,
 * and colors, font and alignment live in plain fields.
 */
public class ValueFractionRendererComponent extends VFractionLabel {
	private static final long serialVersionUID = 1L;
	private static final boolean fractionFlag = false;
	private Color customBackground;
	private Color customForeground;
	private Font customFont;
	private int alignment;

	public ValueFractionRendererComponent(int fractionMode) {
		// The mode is fixed at construction, matching the per-mode renderer cache.
		setFractionMode(fractionMode);
	}

	/** Optimal alignment is always off for this renderer component. */
	@Override
	public boolean isOptimalAlignment() {
		return false;
	}

	/** Layout is a no-op for this renderer component. */
	@Override
	public void validate() {}

	/** See {@link #validate()}. */
	@Override
	public void revalidate() {}

	/** See {@link #validate()}. */
	@Override
	public void invalidate() {}

	/** Repaint requests are ignored. */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {}

	/** Repaint requests are ignored. */
	@Override
	public void repaint(Rectangle r) {}

	/** Repaint requests are ignored. */
	@Override
	public void repaint() {}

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

	/**
	 * The given Color object is stored as is and returned when the
	 * background color is requested.
	 */
	@Override
	public void setBackground( Color c ) {
		customBackground = c;
	}

	/**
	 * See {@link #setBackground(Color)}.
	 */
	@Override
	public Color getBackground() {
		return customBackground;
	}

	/**
	 * The given Color object is stored as is and returned when the
	 * foreground color is requested.
	 */
	@Override
	public void setForeground( Color c ) {
		customForeground = c;
	}
	
	/** 
	 * See {@link #setForeground(Color)}.
	 */
	@Override
	public Color getForeground() {
		return customForeground;
	}

	/** 
	 * Stores the font as is.
	 */
	@Override
	public void setFont(Font f) {
		customFont = f;
	}

	/** See {@link #setFont(Font)}. */
	@Override
	public Font getFont() {
		return customFont;
	}

	/** 
	 * Stores the alignment as is.
	 */
	@Override
	public void setHorizontalAlignment(int alignment) {
		this.alignment = alignment;
	}

	/** See {@link #setHorizontalAlignment(int)}. */
	@Override
	public int getHorizontalAlignment() {
		return alignment;
	}

	/**
	 * The grandparent is the JTable when painted as a cell. When it is opaque with the same
	 * background, no second fill is needed.
	 */
	@Override
	public boolean isOpaque() {
		Color back = getBackground();
		Component p = getParent(); 
		if (p != null) {
			p = p.getParent(); 
		}

		// p should now be the JTable. 
		boolean colorMatch = (back != null) && (p != null) &&
			back.equals(p.getBackground()) &&
			p.isOpaque();
		return !colorMatch && super.isOpaque();
	}
	
	/**
	 * Color and font are set on the Graphics from the stored fields before the UI delegate paints,
	 * and the border is drawn last.
	 */
	@Override
	public void paint(Graphics g) {
		g.setColor(getForeground());
		g.setFont(getFont());
		ui.update(g, this);
		paintBorder(g);		
	}

}
