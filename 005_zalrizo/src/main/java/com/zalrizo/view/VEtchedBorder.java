package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.border.AbstractBorder;

/**
 * An etched border similar to {@link javax.swing.border.EtchedBorder} that allows to set which side of the border will be 
 * painted.
 * @see javax.swing.border.EtchedBorder
 */
public class VEtchedBorder extends AbstractBorder 
{

	/**
	 * Each etch is two lines one pixel apart, so a drawn side needs two pixels.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Raised etched type.
     */
    public static final int RAISED          = 0;
    /**
     * Lowered etched type.
     */
    public static final int LOWERED         = 1;

    /**
     * Flag meaning that the upper side of the border will be drawn.
     */
    public static final int DRAW_TOP        = 1;

    /**
     * Flag meaning that the left side of the border will be drawn.
     */
    public static final int DRAW_LEFT       = 2;

    /**
     * Flag meaning that the bottom side of the border will be drawn.
     */
    public static final int DRAW_BOTTOM     = 4;

    /**
     * Flag meaning that the right side of the border will be drawn.
     */
    public static final int DRAW_RIGHT      = 8;

    
    protected int etchType;

    protected Color highlight;
    protected Color shadow;

    protected boolean drawTop_ = true;
    protected boolean drawLeft_ = true;
    protected boolean drawBottom_ = true;
    protected boolean drawRight_ = true;
    
    /**
     * Creates an etched border with LOWERED etching.
     */
    public VEtchedBorder() {
        this( LOWERED );
    }


    /**
     * Creates an etched border with the specified etching type,
     * drawing all sides.
     *
     * @param etchType the type of etch to be drawn by the border
     */
    public VEtchedBorder(int etchType) {
        this(etchType, null, null);
    }


    /**
     * Creates an etched border with the specified etching type
     * drawing the specified sides.
     *
     * @param etchType the type of etch to be drawn by the border
     * @param drawSides a bitwise composition of {DRAW_*} constants
     */
    public VEtchedBorder(
    	int etchType, 
    	int drawSides ) 
    {
        // Starts with null colors and all four sides on. The mask then overwrites every side flag,
        // so a mask of 0 draws no side at all.
        this( etchType );
            
        setPaintingSides( drawSides );
    }


    /**
     * Creates an etched border with the specified highlight and 
     * shadow colors. The style of etch will be {@link #LOWERED}, with all sides drawed.
     * 
     * @param highlight the color to use for the etched highlight
     * @param shadow the color to use for the etched shadow
     */
    public VEtchedBorder(Color highlight, Color shadow) {
        this( LOWERED, highlight, shadow);
    }


    /**
     * Creates an etched border with the specified etch type, highlight and 
     * shadow colors. All sides will be drawn.
     *
     * @param etchType the type of etch to be drawn by the border
     * @param highlight the color to use for the etched highlight
     * @param shadow the color to use for the etched shadow
     */
    public VEtchedBorder(int etchType, Color highlight, Color shadow) {
        // Null colors are stored as null and resolved to system colors at paint time by
        // getHighlightColor and getShadowColor.
        this.etchType = etchType;
        this.highlight = highlight;
        this.shadow = shadow;
    }


    /**
     * Only updates the flags. Neither setter revalidates or repaints, so callers must do that for
     * new insets and lines to show.
     */
    public void setPaintingSides(boolean drawTop, boolean drawLeft, boolean drawBottom, boolean drawRight) {
    	drawTop_ = drawTop;
    	drawLeft_ = drawLeft;
    	drawBottom_ = drawBottom;
    	drawRight_ = drawRight;
	}

    public void setPaintingSides(int drawSides) {
    	// Each side is tested on its own bit. For example DRAW_TOP | DRAW_BOTTOM (1 | 4 = 5) draws
    	// only the top and bottom lines, and other bits are ignored.
    	drawTop_ = (drawSides & DRAW_TOP) != 0;
    	drawLeft_ = (drawSides & DRAW_LEFT) != 0;
    	drawBottom_ = (drawSides & DRAW_BOTTOM) != 0;
    	drawRight_ = (drawSides & DRAW_RIGHT) != 0;
	}


	/**
     * Paints the border for the specified component 
     * with the specified position and size.
     * @param c the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param width the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder(
    	Component c, 
    	Graphics g, 
    	int x, 
    	int y,
        int width, 
        int height) 
    {
        int w = width;
        int h = height;

        // Lines are drawn relative to the border origin. The translate back at the end restores
        // the shared Graphics for later painting.
        g.translate(x, y);

        // Any etch type other than LOWERED paints as RAISED. This first pass draws the outer lines
        // one pixel short of the right and bottom edges: for width 10 the top line runs from x 0
        // to 8.
        g.setColor(etchType == LOWERED? getShadowColor(c) : getHighlightColor(c));
        if(drawTop_)
        	g.drawLine(0, 0, w-2, 0);
        if( drawLeft_ )
        	g.drawLine(0, h-2, 0, 0);
        if( drawBottom_ )
        	g.drawLine(0, h-2, w-2, h-2);
        if( drawRight_ )
        	g.drawLine(w-2, h-2, w-2, 0);

        // The second pass uses the opposite color. Top and left lines sit one pixel inside the
        // first pass, while bottom and right lines fall on the last row and column: for width 10
        // the right line is at x 9.
        g.setColor(etchType == LOWERED? getHighlightColor(c) : getShadowColor(c));
        if( drawTop_ )
        	g.drawLine(1, 1, w-3, 1);
        if( drawLeft_ )
        	g.drawLine(1, h-3, 1, 1);
        if( drawBottom_ )
        	g.drawLine(0, h-1, w-1, h-1);
        if( drawRight_ )
        	g.drawLine(w-1, h-1, w-1, 0);

        g.translate(-x, -y);
    }


    /**
     * Returns new insets for this border, 2 pixels for each drawn side.
     * @param c the component for which this border insets value applies
     * @return the <code>Insets</code> object initialized with this border's 
     *         current insets
     */
    public Insets getBorderInsets(Component c) {
        // An undrawn side gets no inset, so the content reaches that edge.
        return new Insets(
        	drawTop_ ? 2 : 0, 
        	drawLeft_ ? 2 : 0, 
        	drawBottom_ ? 2 : 0, 
        	drawRight_ ? 2 : 0
        );
    }


    /**
     * Returns whether or not the border is opaque.
     * @return whether the border is opaque
     */
    public boolean isBorderOpaque() { return true; }


    /**
     * Returns which etch to use with the border.
     * @return either {@link #RAISED} or {@link #LOWERED}
     */
    public int getEtchType() {
        return etchType;
    }


    /**
     * If a highlight color was not set in the constructor, return
     * SystemColor.controlLtHighlight, otherwise, return the value of the
     * highlight instance variable.
     * @param c the component for which this border is being painted
     */
    public Color getHighlightColor(Component c) {
        return (highlight != null) ? highlight : SystemColor.controlLtHighlight;
    }


    /**
     * If a shadow color was not set in the constructor, return
     * SystemColor.controlShadow, otherwise, return the value of the shadow
     * instance variable.
     * @param c the component for which this border is being painted
     */
    public Color getShadowColor(Component c) {
        return (shadow != null) ? shadow : SystemColor.controlShadow;
    }
}
