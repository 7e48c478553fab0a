/*
 * Windows scroll bar UI whose rendering depends on the UIManager flag ScrollBar.customRendering.
 * When the flag is set, the arrow buttons become square styled buttons with arrow icons, the track
 * is filled with a flat color and the thumb is drawn by a ButtonStylePainter. When it is not set,
 * painting and button creation fall back to the Windows superclass. Layout for both orientations
 * is done entirely here, deriving track and thumb bounds from the model's minimum, maximum, extent
 * and value. For a VScrollPane.TransparentScrollBar, mouse enter and exit events from the track
 * and both buttons go through updateScrollButtonsOpacity, which stores an "opacity" client
 * property that makes the buttons repaint.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.ButtonStylePainter;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VScrollPane;
import com.zalrizo.view.VStyledButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

import sun.swing.DefaultLookup;

/**
 * Expected client properties
 * <ul>
 *      <li><i>ScrollBar.thumbBorderContrast</i> (int): border contrast of the thumb</li>
 *      <li><i>ScrollBar.thumbCornerRadius</i> (int): corner radius of the thumb</li>
 *      <li><i>ScrollBar.arrowButton<b>Border</b>Contrast</i> (int): border contrast of the arrow buttons</li>
 *      <li><i>ScrollBar.arrowButton<b>Corner</b>Radius</i> (int): corner radius of the arrow buttons</li>
 * </ul>
 */
public class WindowsScrollBarUI extends com.sun.java.swing.plaf.windows.WindowsScrollBarUI
{   
    /**
     * Read from UIManager rather than from the component, so one flag covers every scroll bar
     * using this UI; it is checked at construction, at button creation and on each track and thumb
     * paint.
     */
    public static final String SCROLLBAR_CUSTOM_RENDERING_PROPERTY = "ScrollBar.customRendering";
    /**
     * These keys are resolved by getClientUiProperty, first as a component client property and
     * then as a UIManager int; a missing key or a zero value falls back to the defaults below.
     */
    public static final String THUMB_BORDER_CONTRAST_PROPERTY = "ScrollBar.thumbBorderContrast";
    public static final String THUMB_CORNER_RADIUS_PROPERTY = "ScrollBar.thumbCornerRadius";
    public static final String ARROW_BUTTON_BORDER_CONTRAST_PROPERTY = "ScrollBar.arrowButtonBorderContrast";
    public static final String ARROW_BUTTON_CORNER_RADIUS_PROPERTY = "ScrollBar.arrowButtonCornerRadius";
    
    /**
     * Also the initial radius and contrast the style painter is built with.
     */
    public static final int DEFAULT_BORDER_CONTRAST = 50;
    public static final int DEFAULT_CORNER_RADIUS = 2;
    
    /**
     * Created lazily and reused for every thumb paint of this UI instance; paintThumb resets it
     * first so settings from the previous paint do not carry over.
     */
    private ButtonStylePainter stylePainter;
    /**
     * Kept so uninstallListeners can remove this same instance from both arrow buttons.
     */
    private MouseAdapter mouseHandler;
    
    /**
     * Returns a new instance per component, since each instance holds per-bar state such as the
     * painter and the mouse handler.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsScrollBarUI();
    }//createUI
    
    /**
     * The painter is created here only if the flag is on at this moment; paintThumb creates it on
     * demand if the flag is switched on later.
     */
    private WindowsScrollBarUI() {
        if (isCustomRenderingEnabled()) {
            initStylePainter();    
        }
    }//WindowsScrollBarUI

    private void initStylePainter()
    {
        if (stylePainter == null)
        {
            stylePainter = new ButtonStylePainter<JComponent>(DEFAULT_CORNER_RADIUS, DEFAULT_BORDER_CONTRAST);    
        }
    }
    
    @Override
    protected void installDefaults()
    {
        super.installDefaults();
        // NOTE: when user clicks a scrollButton, does not move the focus to it. That prevents
        // losing table cell editing functionality after scrolling, for example.
        scrollbar.setFocusable(false);
    }
    
    /**
     * Takes the initial button opacity from the pointer's current screen position, so a bar
     * created under the mouse starts at its mouse-over opacity; with no pointer information the
     * opacity is left unset.
     */
    @Override
    protected void installComponents()
    {
        super.installComponents();
        PointerInfo point = MouseInfo.getPointerInfo();
        if (point != null)
        {
            updateScrollButtonsOpacity(point.getLocation());
        }
    }
    
    @Override
    protected void installListeners()
    {
        super.installListeners();
        // Entering or leaving either button re-tests the pointer's screen position against the
        // whole bar, so moving from the track onto a button keeps the mouse-over opacity.
        mouseHandler = new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                updateScrollButtonsOpacity(e.getLocationOnScreen());
            };
            public void mouseExited(MouseEvent e)
            {
                updateScrollButtonsOpacity(e.getLocationOnScreen());
            };
        };
        incrButton.addMouseListener(mouseHandler);
        decrButton.addMouseListener(mouseHandler);
    }
    
    @Override
    protected void uninstallListeners()
    {
        super.uninstallListeners();
        incrButton.removeMouseListener(mouseHandler);
        decrButton.removeMouseListener(mouseHandler);
    }

    /**
     * Supplies the subclass below, so track mouse events also update button opacity and publish
     * the drag state.
     */
    @Override
    protected TrackListener createTrackListener()
    {
        return new TrackListener();
    }
    
    /**
     * Lays out the bar top to bottom: decrement button at the top inset, increment button against
     * the bottom inset, and the track between them. The thumb length is the track length times
     * extent/(max-min), clamped to the minimum and maximum thumb sizes. Example: height 200, no
     * insets, two 17-pixel buttons, min 0, max 100, extent 20, value 40 gives gaugeH 166, thumbH
     * 33, thumbRange 133 and thumbY = (int)(0.5 + 133*40/80) = 67, plus 17, which is 84.
     */
    @Override
    protected void layoutVScrollbar(JScrollBar sb)
    {
        //
        // Initialize sizes etc. just like in layoutHScrollbar(), perhaps
        // just transposed.
        //
        
        Dimension sbSize       = sb.getSize();
        Insets    sbInsets     = sb.getInsets();  
        int       itemW        = sbSize.width - (sbInsets.left + sbInsets.right);
        int  n,itemX = sbInsets.left;
        // With square buttons each button is as tall as the bar's inner width; otherwise the
        // buttons' preferred heights are used.
        boolean squareButtons = DefaultLookup.getBoolean(scrollbar, this, "ScrollBar.squareButtons", false);
        int nextY    = squareButtons ? itemW : decrButton.getPreferredSize().height;
        int decrButtonH = nextY;
        // nextY first held the decrement button's height; from here on it is that button's top
        // edge.
        nextY = sbInsets.top;
        int incrButtonH = squareButtons ? itemW : incrButton.getPreferredSize().height;
        int incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH); 
        
        
        int  sbInsetsH      = sbInsets.top + sbInsets.bottom;
        int  sbButtonsH     = decrButtonH + incrButtonH;

        
        float gaugeH        = sbSize.height - (sbInsetsH + sbButtonsH);
        float sbMin         = sb.getMinimum();
        float sbExtent      = sb.getVisibleAmount();
        float sbMax         = sb.getMaximum();
        float sbValue       = sb.getValue();
    
  
        // An empty or inverted range (max <= min) takes the maximum thumb size instead of dividing
        // by zero.
        int thumbH = (sbMax <= sbMin)
            ? getMaximumThumbSize().height
            : (int) (gaugeH * (sbExtent / (sbMax - sbMin)));
        thumbH = Math.min(Math.max(thumbH, getMinimumThumbSize().height), getMaximumThumbSize().height);

        // This default applies when the value is at or past max - extent: the thumb sits flush
        // against the increment button. In the other branch max - min - extent is always larger
        // than value - min, so the proportional formula never divides by zero.
        int thumbY = incrButtonY - thumbH;
        if (sbValue < (sb.getMaximum() - sb.getVisibleAmount()))
        {
            float thumbRange = gaugeH - thumbH;
            thumbY = (int) (0.5f + (thumbRange * ((sbValue - sbMin) / (sbMax - sbMin - sbExtent))));
            thumbY += (nextY + decrButtonH);
        }    
        // When the inner height cannot fit both buttons, each button gets half of it; for example,
        // 20 pixels with two 17-pixel buttons gives 10 each.
        n = sbSize.height - sbInsetsH;
        if (n < sbButtonsH) {
            incrButtonH = decrButtonH = n/2;
            incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
        }

        decrButton.setBounds(itemX, nextY, itemW, decrButtonH);
        incrButton.setBounds(itemX, incrButtonY, itemW, incrButtonH);

        // Despite its name, gaugeX holds the track's top y coordinate.
        int gaugeX = nextY + decrButtonH;
        int gaugeHeight = incrButtonY - gaugeX; 
        trackRect.setBounds(itemX, gaugeX, itemW, gaugeHeight);
    
    	// A thumb at least as long as the track would leave nothing to drag, so empty bounds hide
    	// it.
    	if (thumbH >= (int) gaugeH) {
    	    setThumbBounds(0, 0, 0, 0);
    	} else {
    	    // Keeps the thumb between the buttons, because rounding and the minimum thumb size can
    	    // push it outside the track.
    	    if ((thumbY + thumbH) > incrButtonY) {
                thumbY = incrButtonY - thumbH;
    	    }
    	    if (thumbY < (nextY + decrButtonH)) {
                thumbY = nextY + decrButtonH + 1;
    	    }
    	    setThumbBounds(itemX, thumbY, itemW, thumbH);
    	}
    }//layoutVScrollbar

    /**
     * Same scheme as layoutVScrollbar along the x axis, with right-to-left support added: the
     * button widths are swapped, the increment and decrement buttons trade sides and the thumb
     * position is mirrored.
     */
    @Override
    protected void layoutHScrollbar(JScrollBar sb)
    {
    	//
    	// Initialize the dimensions and coordinates of the decrement
    	// button, the increment button and the gauge (i.e. the area 
    	// between the buttons that the thumb moves within), then
    	// call setThumbBounds() to position the thumb.
    	//
    	// NOTE: The bounds of the component have been 
    	// adjusted by the insets of the border.
    
    	//
    	// Initialize the position and size of the two scroll arrows.
    	// The height and y coordinates of the scrollbar and it's increment/decrement
    	// buttons are the same.  The width of the buttons is the width of
    	// the scrollbar - as determined by the layout manager.  This will
    	// change if the scrollbar is resized.  If the buttons aren't square then 
    	// they're the same height as the scrollbar.
    	//
    
        Dimension sbSize       = sb.getSize();
        Insets    sbInsets     = sb.getInsets();  
        int       itemH        = sbSize.height - (sbInsets.top + sbInsets.bottom);
        int  n,itemY = sbInsets.top;
        boolean leftToRight = sb.getComponentOrientation().isLeftToRight();
        boolean squareButtons = DefaultLookup.getBoolean(scrollbar, this, "ScrollBar.squareButtons", false);
        int decrButtonW = squareButtons ? itemH : decrButton.getPreferredSize().width;
        int incrButtonW = squareButtons ? itemH : incrButton.getPreferredSize().width;
    
        // In right-to-left orientation the decrement button sits on the right, so the widths are
        // swapped to match the left and right slots.
        if (!leftToRight) {
            n = decrButtonW;
            decrButtonW = incrButtonW;
            incrButtonW = n;
        }
        
        int nextX    = sbInsets.left;
        int incrButtonX = sbSize.width - (sbInsets.right + incrButtonW); 
        
        int  sbInsetsW      = sbInsets.left + sbInsets.right;
        int  sbButtonsW     = decrButtonW + incrButtonW;


        float gaugeW        = sbSize.width - (sbInsetsW + sbButtonsW);
        float sbMin         = sb.getMinimum();
        float sbMax         = sb.getMaximum();
        float sbExtent      = sb.getVisibleAmount();
        float sbRangeExtent = sbMax - sbMin;
        float sbValue       = sb.getValue();
  
        int thumbW = (sbRangeExtent <= 0)
            ? getMaximumThumbSize().width
            : (int) (gaugeW * (sbExtent / sbRangeExtent));
        thumbW = Math.min(Math.max(thumbW, getMinimumThumbSize().width), getMaximumThumbSize().width);

        // At the end of the range the thumb rests against the right-hand button in left-to-right
        // orientation and against the left-hand button in right-to-left orientation.
        int thumbX = leftToRight ? (incrButtonX-thumbW) : (nextX+decrButtonW);
        if (sbValue < (sbMax - sb.getVisibleAmount())) {
            float thumbRange = gaugeW - thumbW;
           if (leftToRight)
           {
               thumbX = (int)(0.5f + (thumbRange * ((sbValue - sbMin) / (sbMax - sbMin - sbExtent))));
           }
           else
           {
               // Mirrors the fraction. With min 0, max 100, extent 20 and value 0 the fraction is
               // 80/80, so the thumb sits at the far right of the track.
               thumbX = (int)(0.5f + (thumbRange * ((sbMax - sbExtent - sbValue) / (sbMax - sbMin - sbExtent))));
           }
            thumbX += (nextX+decrButtonW);
        }
    
        n = sbSize.width - sbInsetsW;
        if (n < sbButtonsW) {
            incrButtonW = decrButtonW = n/2;
            incrButtonX = sbSize.width - (sbInsets.right + incrButtonW); 
        }
    
        (leftToRight?decrButton:incrButton).setBounds(nextX, itemY, decrButtonW, itemH);
        (leftToRight?incrButton:decrButton).setBounds(incrButtonX, itemY, incrButtonW, itemH);

        // gaugeX is the track's left edge, whichever button is placed there.
        int gaugeX = nextX + decrButtonW;
        int gaugeWidth = incrButtonX - gaugeX; 
        trackRect.setBounds(gaugeX, itemY, gaugeWidth, itemH);
    
    	if (thumbW >= (int) gaugeW) {
    	    setThumbBounds(0, 0, 0, 0);
    	} else {
    	    if ((thumbX + thumbW) > incrButtonX) {
                thumbX = incrButtonX - thumbW;
    	    }
    	    if (thumbX < (nextX + decrButtonW)) {
                thumbX = nextX + decrButtonW + 1;
    	    }
    	    setThumbBounds(thumbX, itemY, thumbW, itemH);
    	}
    }//layoutHScrollbar

    /**
     * Fills the whole component, not only trackBounds, so the area behind the buttons and insets
     * gets the same color.
     */
    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
    {
        // NOTE: this color is declared in the UI defaults section.
        if (isCustomRenderingEnabled())
        {
            g.setColor(UIManager.getColor("ScrollBar.track"));
            g.fillRect(0,0,c.getWidth(),c.getHeight());
        }
        else
        {
            super.paintTrack(g,c,trackBounds);
        }
    }
    
    
    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) 
    {
        if (isCustomRenderingEnabled())
        {
            // Needed because the constructor skips creating the painter when the flag was off at
            // that time.
            initStylePainter();
            int cornerRadius = getClientUiProperty(c,THUMB_CORNER_RADIUS_PROPERTY,DEFAULT_CORNER_RADIUS);
            int borderContrast = getClientUiProperty(c,THUMB_BORDER_CONTRAST_PROPERTY,DEFAULT_BORDER_CONTRAST);
            
            stylePainter.reset();
            // Transparent bars tell the painter which opacity to use: the mouse-over opacity while
            // the thumb is under the pointer, the normal opacity otherwise.
            if (scrollbar instanceof VScrollPane.TransparentScrollBar)
            {
                stylePainter.setPreferredOpacity(isThumbRollover() ? ((VScrollPane.TransparentScrollBar)scrollbar).getMouseOverOpacity() : ((VScrollPane.TransparentScrollBar)scrollbar).getOpacity());
            }
            stylePainter.setBaseColor(UIManager.getColor("ScrollBar.background"));
            stylePainter.setRadius(cornerRadius);
            stylePainter.setBorderContrast(borderContrast);
            stylePainter.setRollover(isThumbRollover());
            stylePainter.setOrientation(scrollbar.getOrientation());
            //
            // Style painter for thumb begins at (0,0) so we transform the coordinate system
            // to current thumb location to properly indent the button 
            g.translate(thumbBounds.x,thumbBounds.y);
            stylePainter.paint((Graphics2D)g,c,thumbBounds.width,thumbBounds.height);
            // Transform coordinate system back for normal components drawing
            g.translate(-thumbBounds.x,-thumbBounds.y);
        }
        else
        {
            super.paintThumb(g, c, thumbBounds);    
        }
    }

    /**
     * UIManager.getBoolean yields false when the key is absent or is not a Boolean, so custom
     * rendering is off unless it is set.
     */
    static boolean isCustomRenderingEnabled()
    {
        return UIManager.getBoolean(SCROLLBAR_CUSTOM_RENDERING_PROPERTY);
    }
    
    /**
     * Resolution order is component client property, then UIManager int, then defaultValue if the
     * result is 0. UIManager.getInt returns 0 for a missing key, so an unset key and an explicit 0
     * behave the same; for example, a thumb corner radius of 0 on a component still paints with
     * radius 2.
     */
    protected static int getClientUiProperty(JComponent component,String property,int defaultValue)
    {
        Integer value = (Integer)component.getClientProperty(property);
        if (value == null)
        {
            value = UIManager.getInt(property);
        }
        // A value of 0 means the property is not set, so use the default value as fallback
        if (value.intValue() == 0)
        {
            value = defaultValue;
        }
        return value;
    }
    
    @Override
    protected JButton createDecreaseButton(int orientation)
    {
        // Both factories share createButtonByOrientation; only the orientation argument tells the
        // two buttons apart.
        return isCustomRenderingEnabled() ? createButtonByOrientation(orientation) : super.createDecreaseButton(orientation);
    }
    
    @Override
    protected JButton createIncreaseButton(int orientation)
    {
        return isCustomRenderingEnabled() ? createButtonByOrientation(orientation) : super.createIncreaseButton(orientation);
    }
    
    protected JButton createButtonByOrientation(int orientation)
    {
        // The edge length comes from ScrollBar.width and becomes the button's preferred size,
        // which layout uses when square buttons are not requested.
        int width = UIManager.getInt("ScrollBar.width");
        return new VStyledArrowButton(VStyledButton.ButtonStyle.ROUNDED,width,orientation);
    }
    

    /**
     * Sets the opacity of the scroll buttons of a transparent scroll bar depending on
     * whether the given screen location lies over the scroll bar.
     * 
     * @param mouseLocation mouse location on screen
     */
    protected void updateScrollButtonsOpacity(Point mouseLocation)
    {
        // The isShowing check matters because getLocationOnScreen throws for a component that is
        // not on screen. Bars that are not transparent are left untouched. The screen-rectangle
        // test, not the event source, decides the opacity, so one method serves events from the
        // track and from both buttons.
        if (scrollbar instanceof VScrollPane.TransparentScrollBar && scrollbar.isDisplayable() && scrollbar.isShowing())
        {
            Point p = scrollbar.getLocationOnScreen();
            float opacity = new Rectangle(p.x,p.y,scrollbar.getWidth(),scrollbar.getHeight()).contains(mouseLocation) ? ((VScrollPane.TransparentScrollBar)scrollbar).getMouseOverOpacity() : ((VScrollPane.TransparentScrollBar)scrollbar).getOpacity();
            // Changing this client property fires a property change, which VStyledArrowButton
            // answers with a repaint.
            incrButton.putClientProperty("opacity",Float.valueOf(opacity));
            decrButton.putClientProperty("opacity",Float.valueOf(opacity));
            
        }
    }
    
    /**
     * Enter and exit refresh the button opacity. Press and release copy the inherited isDragging
     * flag into an "isDragging" client property on the scroll bar, after the superclass has
     * updated the flag.
     */
    protected class TrackListener extends BasicScrollBarUI.TrackListener
    {
        protected TrackListener()
        {
            super();
        }
        
        @Override
        public void mouseExited(MouseEvent e)
        {
            super.mouseExited(e);
            updateScrollButtonsOpacity(e.getLocationOnScreen());
        }
        
        @Override
        public void mouseEntered(MouseEvent e)
        {
            super.mouseEntered(e);
            updateScrollButtonsOpacity(e.getLocationOnScreen());
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            super.mousePressed(e);
            scrollbar.putClientProperty("isDragging",Boolean.valueOf(isDragging));
        }
        
        @Override
        public void mouseReleased(MouseEvent e)
        {
            super.mouseReleased(e);
            scrollbar.putClientProperty("isDragging",Boolean.valueOf(isDragging));
        }
    }
    
    
    /**
     * Square arrow button used under custom rendering. Its size is fixed at construction, and its
     * corner radius and border contrast come from the arrow-button properties.
     */
    private static class VStyledArrowButton extends VStyledButton
    {
        private static final long serialVersionUID = 1L;
        
        private int size;
        
        VStyledArrowButton(VStyledButton.ButtonStyle style, int size,int orientation)
        {
            super(style);
            this.size = size;
            setFocusable(false);
           // Calls the superclass setter directly because this class's setBackground override
           // ignores later calls, which fixes the color to ScrollBar.background.
           super.setBackground(UIManager.getColor("ScrollBar.background"));
            // Stores 1 for NORTH and SOUTH arrows, which belong to a vertical bar, and 0 for other
            // orientations.
            putClientProperty("componentOrientation",Integer.valueOf((orientation == SwingConstants.SOUTH || orientation == SwingConstants.NORTH) ? 1 : 0));

            /* The arrow icon is about half the button size; its size is adjusted so that
             * it has the same parity as the button size.
             */
            int diagonal = size / 2;
            // Example: size 17 gives diagonal 8, which is raised to 9 to match the odd parity;
            // size 18 gives 9, which is lowered to 8; size 16 keeps 8.
            if (size % 2 == 0 && diagonal % 2 != 0)
            {
                --diagonal;
            }
            else if (size % 2 != 0 && diagonal % 2 == 0)
            {
                ++diagonal;
            }
            // After the parity adjustment, an odd size always has an odd diagonal, so every
            // odd-sized button shifts its arrow; size 17 gives shift 1.
            final int shift =  size % 2 == 1 && diagonal % 2 == 1 ? 1 /* Buttons of odd size */ : 0;
            
            
            
            ArrowIcon icon = new ArrowIcon(diagonal,orientation)
            {
                @Override
                public void paintIcon(Component c, Graphics g, int x, int y)
                {
                    // Shift the arrow one pixel to the left for buttons of odd size
                    super.paintIcon(c, g, x - shift, y);
                }
            };
            icon.setEnabledColor(VColorUtilities.createDerivedColor("ScrollBar.arrowIconColor",Color.black));
            setIcon(icon);
            
            // Repaints when updateScrollButtonsOpacity changes the opacity client property.
            addPropertyChangeListener(new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if ("opacity".equals(evt.getPropertyName()))
                    {
                        repaint();
                    }
                }

            });

        }

        @Override
        public void setBackground(Color bg)
        {
            // Background color is the same with or without roll over
        }
        
        /**
         * A fixed square of the constructor's size, whatever the text, icon or insets.
         */
        @Override
        public Dimension getPreferredSize()
        {
            return new Dimension(size,size);
        }
        

        @Override
        protected int getRadius()
        {
            return getClientUiProperty(this,ARROW_BUTTON_CORNER_RADIUS_PROPERTY,DEFAULT_CORNER_RADIUS);
        }
        
        @Override
        protected int getDiffFactor()
        {
            return getClientUiProperty(this,ARROW_BUTTON_BORDER_CONTRAST_PROPERTY,DEFAULT_BORDER_CONTRAST);
        }
        
    }

}
