package com.zalrizo.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.FocusEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

/**
 * Caret that stays visible as a custom dashed marker, when its component is not focused.
 */
public class UnfocusedComponentCustomCaret extends DefaultCaret {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Dash pattern of 1 pixel on, 1 pixel off, used for the vertical bar of the unfocused marker.
	 */
	private static final Stroke dashStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {1f}, 0);
	
	private Color color;

	private int blinkRate;
	
	/**
	 * If true, the various methods in this class forward to the corresponding
	 * superclass methods.
	 */
	private boolean defaultCaretBehavior = false;
	
	/**
	 * Create a new caret with the specified color and blink rate.
	 * @param color the new cursor color
	 * @param blinkRate the new blink rate in milliseconds
	 */
	public UnfocusedComponentCustomCaret(Color color, int blinkRate) {
		
		this.color = color;
		this.blinkRate = blinkRate;
	}
	
	/**
	 * Makes this caret behaving like default caret even when not focused
	 */
	public void useDefaultCaretBehavior(boolean defaultCaretBehavior) {
		
		this.defaultCaretBehavior = defaultCaretBehavior;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		
		super.focusLost(e);
		
		if ( defaultCaretBehavior ) {
			return;
		}
		
		// While unfocused, the caret is forced visible with blinking off, so the marker stays on
		// screen steadily.
		setVisible(true);
		setBlinkRate(0);
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		
		if ( !defaultCaretBehavior ) {
			// The configured blink rate is restored before the superclass handles the focus gain.
			setBlinkRate(blinkRate);
			repaint();
		}
		
		super.focusGained(e);
	}
	
	@Override
	protected synchronized void damage(Rectangle r) {
		
		if(isComponentFocused() || defaultCaretBehavior){
			super.damage(r);
			return;
		}
		
		if(r == null){
			return;
		}
		
		// The inherited Rectangle fields are the repaint area. They cover the marker from one
		// pixel left of the position, 3 pixels wide. The height is made even, e.g. 17 becomes 16.
		int adjustedHeight = evenHeight(r.height);
		
		// give values to x,y,width,height (inherited from java.awt.Rectangle)
		x = r.x - 1;
		y = r.y;
		width = 3;
		height = adjustedHeight;
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		
		// If the component has focus or default behavior is requested, paint the default caret
		if(isComponentFocused() || defaultCaretBehavior){
			super.paint(g);
			return;
		}
		
		
		if(!isVisible()){
			return;
		}
		
		try {
			Rectangle r = getComponent().modelToView(getDot());
			if (r == null){
				return;
			}
			
			int adjustedHeight = evenHeight(r.height);
			
			// When the position has moved, the old area is repainted first to erase the marker
			// there, and only then are the bounds moved.
			if((x != r.x - 1) || (y != r.y)){
				repaint(); // erase previous location of caret
				
				// give values to x,y,width,height (inherited from java.awt.Rectangle)
				x = r.x - 1;
				y = r.y;
				width = 3;
				height = adjustedHeight;
			}
			
			// The marker is a 3-pixel tick at the top and at the bottom, joined by a dashed
			// vertical line.
			g.setColor(color);
			g.drawLine(r.x - 1, r.y + 1, r.x + 1, r.y + 1);
			g.drawLine(r.x - 1, r.y + adjustedHeight - 1, r.x + 1, r.y + adjustedHeight - 1);
			((Graphics2D)g).setStroke(dashStroke);
			g.drawLine(r.x, r.y + 2, r.x, r.y + adjustedHeight - 1);
		} catch (BadLocationException e) {
			return;
		}
	}
	
	private int evenHeight(int h) {
		
		return h % 2 == 0 ? h : h - 1;
	}
	
	private boolean isComponentFocused() {
		
		return getComponent() != null ? getComponent().isFocusOwner() : false;
	}
	
}
