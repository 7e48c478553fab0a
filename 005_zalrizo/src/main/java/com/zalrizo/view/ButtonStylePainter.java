/*
 * Paints a rounded, gradient-filled background for Swing components and serves as a
 * javax.swing.Painter. paint hands off to paintComponentImpl, which takes the configured base
 * color or the component's background. It derives lighter and darker shades in HSB space, fills an
 * outer edge area, then fills an inner area, usually inset by one pixel, with a linear gradient.
 * createAreaShape builds the rounded outline and can square off one side, and createGradient lays
 * the colors along or across the height. Scratch arrays and the orientation field keep state
 * between calls, and the Graphics paint, antialiasing hint and composite are restored at the end.
 */
package com.zalrizo.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Painter;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Paints various GUI components. The behavior of this class is configured
 * through constructor and public API.
 */
public class ButtonStylePainter <T> implements Painter<T> {
	/**
	 * Corner radius in pixels; the arc diameter passed to the shapes is twice this, 6 by default.
	 */
	public static final int DEFAULT_CORNER_RADIUS = 3;
	/**
	 * Amount by which the edge colors are darkened, passed negated to VColorUtilities.brightness.
	 */
	public static final int DEFAULT_BORDER_CONTRAST = 30;
	/**
	 * Each fraction array holds one stop per gradient color; both color arrays hold 4 entries, and
	 * the stops rise from 0 to 1 as LinearGradientPaint requires.
	 */
	private static final float[] normalGradientFractions = new float[] {0f, 0.6f, 0.7f, 1f};
	private static final float[] pressedGradientFractions = new float[] {0f, 0.3f, 0.9f, 1f};
	private static final float[] defaultGradientFractions = new float[] {0f, 0.5f, 0.8f, 1f};
	/**
	 * Scratch buffer for RGBtoHSB, refilled on each paint call.
	 */
	private float[] hsb = new float[3];
	private Color[] defaultColors = new Color[4];
	private Color[] gradientColors = new Color[4];
	
	private int radius;
	private int borderContrast;
	/**
	 * Can be overwritten during paint by a component's "componentOrientation" client property, and
	 * that value then stays for later calls.
	 */
	private int orientation = SwingConstants.HORIZONTAL;
	/**
	 * Set only through setRollover; this is separate from the button model's rollover state, which
	 * is read in paint.
	 */
	private boolean rollover;
	private boolean drawBorder = true;
	/**
	 * NaN means no preferred opacity, so the component's "opacity" client property or full opacity
	 * applies.
	 */
	private float preferredOpacity = Float.NaN;

	/**
	 * An optional custom base color for this painter. If not set,
	 * the component's background color is used.
	 */
	private Color baseColor;

	/**
	 * Constructs a default instance.
	 */
	public ButtonStylePainter() {
		this.radius = DEFAULT_CORNER_RADIUS;
		this.borderContrast = DEFAULT_BORDER_CONTRAST;
	}
	
	/**
	 * Constructs an instance with given drawing parameters.
	 * 
	 * @param radius the default radius of rounded corners
	 * @param borderContrast the contrast of drawn border edge
	 */
	public ButtonStylePainter(int radius, int borderContrast) {
		this.radius = radius;
		this.borderContrast = borderContrast;
	}

	@Override
	public void paint(Graphics2D g, T object, int width, int height) {
		paintComponentImpl(g,object, width, height);
	}
	
	protected void paintComponentImpl(Graphics g, T object, int width, int height) {
		// paintRenderer = true unless painted as a stamp by a CellRendererPane
		final boolean paintRenderer = object instanceof Component && ! (((Component)object).getParent() instanceof CellRendererPane);
		// A selected toggle also counts as pressed, so it keeps the reversed gradient while
		// selected.
		final boolean pressed = object instanceof AbstractButton && (((AbstractButton)object).getModel().isPressed() || ((AbstractButton)object).getModel().isSelected());
		final boolean scrollBar = object instanceof JScrollBar;

		int x = 0;
		int y = 0;

		// get orientation from component
		if(object instanceof JComponent) {
			Object o = ((JComponent)object).getClientProperty("componentOrientation");
			if(o instanceof Integer) {
				this.orientation = (Integer)o;
			}
		}

		// the default/base color
		Color baseColor;
		if(this.baseColor == null) {
			baseColor = ((Component)object).getBackground();
		} else {
			baseColor = this.baseColor;
		}

		// modify base color
		Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), hsb);		
		// On rollover, saturation rises by 0.1 and any excess above 1 is taken from brightness
		// instead, e.g. s=0.95 becomes 1.05, so brightness drops by 0.05 and s is clamped to 1.
		if(object instanceof AbstractButton && ((AbstractButton)object).getModel().isRollover()) {
			if(hsb[1] > 0) {
				hsb[1] += 0.1f;
				if(hsb[1] > 1) {
					hsb[2] = Math.max(0, hsb[2] - (hsb[1]-1));
					hsb[1] = 1;
				}
				baseColor = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
			} else { // grey button rollover
				baseColor = VColorUtilities.brightness(baseColor, -25);
				Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), hsb);
			}
		}
		
		// Top shade is brightness plus 0.2; overflow past 1 lowers saturation at twice the rate,
		// e.g. b=0.9 gives b1=1.1, so s1 drops by 0.2 and b1 becomes 1.
		float b1 = hsb[2] + 0.2f;
		float s1 = hsb[1];
		if(b1 > 1) {
			s1 = Math.max(0, s1 - (2*(b1-1)));
			b1 = 1;
		}
		Color top = Color.getHSBColor(hsb[0], s1, b1);
		// First bottom shade is brightness minus 0.05; underflow below 0 raises saturation at
		// twice the rate, capped at 1.
		float b2 = hsb[2] - 0.05f;
		float s2 = hsb[1];
		if(b2 < 0 && s2 >= 0) {
			s2 = Math.min(1, s2 + (2*(-b2)));
			b2 = 0;
		}
		Color btm1 = Color.getHSBColor(hsb[0], s2, b2);
		// Darkest shade is brightness minus 0.15, with underflow raising saturation threefold,
		// e.g. b=0.1 gives b3=-0.05, so s3 rises by 0.15 and b3 becomes 0.
		float b3 = hsb[2] - 0.15f;
		float s3 = hsb[1];
		if(b3 < 0 && s3 >= 0) {
			s3 = Math.min(1, s3 + (3*(-b3)));
			b3 = 0;
		}
		Color btm2 = Color.getHSBColor(hsb[0], s3, b3);
		// Starts as the darkest shade and becomes the solid edge color.
		Color pressedFill = btm2;

		// Saved so the Graphics state can be restored after both fills.
		Paint oldPaint = ((Graphics2D)g).getPaint();
		Object oldAA = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Composite oldComposite = ((Graphics2D)g).getComposite();

		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Opacity comes from preferredOpacity if set, else from the "opacity" client property,
		// else 1; AlphaComposite rejects values outside 0 to 1.
		Float opacity = 1.0f;
		if(!Float.isNaN(this.preferredOpacity)) {
			opacity = this.preferredOpacity;
		} else if(object instanceof JComponent) {
			Object o = ((JComponent)object).getClientProperty("opacity");
			if(o instanceof Number) {
				opacity = ((Number)o).floatValue();
			}
		}
		
		if(opacity != null) {
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		}
		
		float[] gradientFractions;

		// organize the colors into a gradient
		if(pressed) {
			gradientFractions = pressedGradientFractions;
			gradientColors[0] = btm2;
			gradientColors[1] = baseColor;
			gradientColors[2] = top;
			gradientColors[3] = top;
		} else {
			gradientFractions = normalGradientFractions;
			gradientColors[0] = top;
			gradientColors[1] = baseColor;
			gradientColors[2] = btm1;
			gradientColors[3] = btm2;
		}

		// tweak color for rollover
		if(rollover) {			
			gradientColors[1] = VColorUtilities.brightness(gradientColors[1], 16);    			
			gradientColors[3] = top;
		}

		final int corners;
		if(object instanceof JComponent) {
			Object o = ((JComponent)object).getClientProperty("roundCornersPosition");
			if(o instanceof Integer) {
				corners = (Integer)o;
			} else {
				// -1 matches no case in createAreaShape, so all four corners stay rounded.
				corners = -1;
			}
		} else {
			corners = -1;
		}

		// Arc diameter, e.g. radius 3 gives 6.
		final int arcWidth = 1*2*radius;
		final int arcHeight = 1*2*radius;
		final Area area;
		
		// The outer edge area is filled for every object except a VStyledButton whose edges are
		// switched off.
		if(!(object instanceof VStyledButton) || ((object instanceof VStyledButton) && ((VStyledButton)object).areEdgesPainted())) {
			// outer border
			if(paintRenderer) {
				// When not stamped by a CellRendererPane, edge colors are darkened by the
				// contrast, 10 more if pressed, e.g. 30 becomes -40; gradientColors were already
				// filled, so the inner fill keeps the undarkened shades.
				int pressedOffset = pressed ? 10 : 0;
				top = VColorUtilities.brightness(top, -borderContrast - pressedOffset);
				pressedFill = VColorUtilities.brightness(pressedFill, -borderContrast - pressedOffset);
				btm1 = pressedFill;
				btm2 = pressedFill;
			}
			
			Paint strokePaint = pressedFill;

			if(scrollBar) {
				defaultColors[0] = rollover?
							UIManager.getColor("ScrollBar.thumbHighlight") :
							UIManager.getColor("ScrollBar.foreground");
				defaultColors[1] = pressedFill;
				defaultColors[2] = top;
				defaultColors[3] = btm2;
				createAreaShape(x, y, width, height, arcWidth, arcHeight, corners);
			}
			
			// DEFAULT-style buttons get a gradient edge with square corners (arc 0).
			if((object instanceof VStyledButton) && ((VStyledButton)object).getStyle() == VStyledButton.ButtonStyle.DEFAULT) {
				defaultColors[0] = pressed? pressedFill : top;
				defaultColors[1] = pressedFill;
				defaultColors[2] = btm1;
				defaultColors[3] = btm2;
				strokePaint = createGradient(x, y, width, height, orientation, defaultGradientFractions, defaultColors);
				area = createAreaShape(x, y, width, height, 0, 0, corners);
			} else if(object==null) {
				strokePaint = VColorUtilities.brightness(pressedFill, -64);
				area = createAreaShape(x, y, width, height, arcWidth, arcHeight, corners);
			} else {
				area = createAreaShape(x, y, width, height, arcWidth, arcHeight, corners);
			}

			// A "borderColor" client property replaces the computed edge paint and must hold a
			// Color.
			Color strokeColor = (object instanceof JComponent)?(Color)((JComponent)object).getClientProperty("borderColor"):null;
			((Graphics2D)g).setPaint(strokeColor == null? strokePaint : strokeColor);
			((Graphics2D)g).fill(area);
		}
		
		
		// Growing the bounds by one pixel toward the named side makes the later one-pixel inset
		// reach that edge, hiding the border there, e.g. TOP moves y to -1 so the inner area
		// starts at 0.
		if(object instanceof JComponent) {
			Object o = ((JComponent)object).getClientProperty("doNotDrawBorderSide");
			if(o instanceof Integer) {
				switch((Integer)o) {
					case SwingConstants.TOP: { y -= 1; height += 1; break; }
					case SwingConstants.LEFT: { x -= 1; width += 1; break; }
					case SwingConstants.RIGHT: { width += 1; break; }
					case SwingConstants.BOTTOM: { height += 1; break; }
				}
			}
		}

		// Inner amount of paint
		final Area innerArea;
		
		// Styled buttons use the gradient only when enabled, otherwise a solid fill of the middle
		// color.
		if(object instanceof VStyledButton) {
			((Graphics2D)g).setPaint(((VStyledButton)object).isGradientEnabled()?
				createGradient(x, y, width, height, orientation, gradientFractions, gradientColors)
				: gradientColors[1]);
			
			// The one-pixel inset leaves a one-pixel ring of the outer fill visible as the border.
			if(((VStyledButton)object).getStyle() != VStyledButton.ButtonStyle.DEFAULT) {
				innerArea = createAreaShape(x+1, y+1, width-2, height-2, arcWidth, arcHeight, corners);
			} else {
				if(paintRenderer) {
					if(((VStyledButton)object).areEdgesPainted()) {
						innerArea = createAreaShape(x+1, y+1, width-2, height-2, 0, 0, corners);
					} else {
						innerArea = createAreaShape(x, y, width, height, 0, 0, corners);
					}
				} else {
					// Stamped DEFAULT buttons are inset only horizontally, so the fill spans the
					// full height.
					innerArea = createAreaShape(x+1, y, width-2, height, 0, 0, corners);
				}
			}
		} else {
			((Graphics2D)g).setPaint(createGradient(x, y, width, height, orientation, gradientFractions, gradientColors));
			// The inset keeps the edge visible; only when drawBorder is false does the fill cover
			// the whole area.
			if(scrollBar) {
				innerArea = createAreaShape(x+1, y+1, width-2, height-2, arcWidth, arcHeight, corners);
			} else if(this.drawBorder) {
				innerArea = createAreaShape(x+1, y+1, width-2, height-2, arcWidth, arcHeight, corners);
			} else {
				innerArea = createAreaShape(x, y, width, height, arcWidth, arcHeight, corners);
			}
		}

		((Graphics2D)g).fill(innerArea);

		((Graphics2D)g).setPaint(oldPaint);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
		((Graphics2D)g).setComposite(oldComposite);
	}

	/**
	 * Unions the rounded rectangle with a plain rectangle over the half opposite the given side,
	 * so only that side keeps round corners, e.g. TOP adds the bottom half; halves use
	 * height-halfHeight, so height 5 gives two 3-pixel halves overlapping by one row.
	 */
	private Area createAreaShape(int x, int y, int width, int height, int arcW, int arcH, int corners) {
		final int halfWidth = width/2;
		final int halfHeight = height/2;

		final Area topHalf =
			new Area(new Rectangle(x, y, width, height-halfHeight));
		final Area bottomHalf =
			new Area(new Rectangle(x, y+halfHeight, width, height-halfHeight));
		final Area leftHalf =
			new Area(new Rectangle(x, y, width-halfWidth, height));
		final Area rightHalf =
			new Area(new Rectangle(x+halfWidth, y, width-halfWidth, height));

		final Area area = new Area(new RoundRectangle2D.Float(x, y, width, height, arcW, arcH));

		switch(corners) {
			case SwingConstants.TOP: { area.add(bottomHalf); break; }
			case SwingConstants.LEFT: { area.add(rightHalf); break; }
			case SwingConstants.BOTTOM: { area.add(topHalf); break; }
			case SwingConstants.RIGHT: { area.add(leftHalf); break; }
		}
		return area;
	}

	/**
	 * HORIZONTAL runs the gradient down the height, so the bands are horizontal; any other value
	 * runs it across the width.
	 */
	private LinearGradientPaint createGradient(int x, int y, int width, int height, int orientation, float[] gradientFractions, Color[] colors) {
		final LinearGradientPaint gp;
		if(orientation == SwingConstants.HORIZONTAL) {
			gp = new LinearGradientPaint(x, y, x, y+height, gradientFractions, colors);
		} else {
			gp = new LinearGradientPaint(x, y, x+width, y, gradientFractions, colors);
		}
		return gp;
	}
	
	/**
	 * Sets the base color of this painter. If this method is not called, uses
	 * the background of the painted component.
	 *
	 * @param baseColor the base color
	 */
	public void setBaseColor(Color baseColor) {
		// Null makes paint fall back to the component's background.
		this.baseColor = baseColor;
	}

	/**
	 * Sets the contrast of drawn border.
	 *
	 * @param borderContrast the border contrast
	 */
	public void setBorderContrast(int borderContrast) {
		this.borderContrast = borderContrast;
	}
	
	/**
	 * Controls if the border should be drawn.
	 *
	 * @param drawBorder {@code true} to draw the border
	 */
	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	/**
	 * Sets the default radius of the rounded corners.
	 *
	 * @param radius the corner radius
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Controls whether an additional highlighting effect for rollover
	 * components.
	 *
	 * @param rollover {@code true} to draw the rollover highlight
	 */
	public void setRollover(boolean rollover) {
		this.rollover = rollover;
	}
	
	/**
	 * Sets the orientation of the gradient.
	 *
	 * @param orientation the gradient's orientation
	 */
	public void setOrientation(int orientation) {
		if(orientation != SwingConstants.HORIZONTAL && orientation != SwingConstants.VERTICAL) {
			throw new IllegalArgumentException("Illegal orientation: " + orientation);
		}
		this.orientation = orientation;
	}
	
	/**
	 * Resets the settings of this painter.
	 */
	public void reset() {
		// Radius and contrast reset to 0, unlike the constructor defaults of 3 and 30, so a reset
		// painter draws square corners and darkens edges only when pressed.
		setBaseColor(null);
		setBorderContrast(0);
		setDrawBorder(true);
		setRadius(0);
		setRollover(false);
		setOrientation(SwingConstants.HORIZONTAL);
		setPreferredOpacity(Float.NaN);
	}
	
	/**
	 * Explicitly sets the preferred opacity for components painted by this painter.
	 * If set to {@code NaN}, the component's "opacity" client property is used.
	 *
	 * @param opacity the preferred opacity
	 */
	public void setPreferredOpacity(float opacity) {
		// NaN defers to the component's "opacity" client property.
		this.preferredOpacity = opacity;
	}
}
