/*
 * Paints a desktop pane background and an optional picture. The background is a vertical gradient
 * between two colours, a single colour, or the system desktop colour. The picture can be drawn at
 * the top-left corner, centred, or stretched over the whole pane. Settings arrive only as property
 * changes from a VDesktopPane, through a listener added in the constructor. Every other component
 * keeps the defaults, which means no colour and no picture.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VDesktopPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicDesktopPaneUI;

@SuppressWarnings("serial")
public class MetalDesktopPaneUI extends BasicDesktopPaneUI {
    protected boolean isCentered_ = false;
    protected boolean isStretched_ = false;
    /**
     * A picture is painted by default, but only once a picture property has been received.
     */
    protected boolean isPicturePainted_ = true;
    
    protected Color color_ = null;
    protected Color bottomColor_ = null;
    protected ImageIcon picture_ = null;
    
    public MetalDesktopPaneUI(JComponent c) {
        if (c instanceof VDesktopPane) {
            // Each known property stores its new value and repaints. The boolean properties must
            // carry a non-null Boolean, or unboxing throws.
            c.addPropertyChangeListener(new PropertyChangeListener(){
                public void propertyChange(PropertyChangeEvent e) {
                    if (e.getPropertyName().equals("isPictureCentered")) {
                        isCentered_ = ((Boolean)e.getNewValue()).booleanValue();
                        c.repaint();
                    } else if(e.getPropertyName().equals("isPicturePainted")){
                    	isPicturePainted_ = ((Boolean)e.getNewValue()).booleanValue();
                    	c.repaint();
                    } else if (e.getPropertyName().equals("isPictureStretched")) {
                        isStretched_ = ((Boolean)e.getNewValue()).booleanValue();
                        c.repaint();
                    } else if (e.getPropertyName().equals("picture")) {
                        picture_ = (ImageIcon)e.getNewValue();
                        c.repaint();
                    } else if (e.getPropertyName().equals("bottomColor")) {
                        bottomColor_ = (Color)e.getNewValue();
                        c.repaint();
                    } else if (e.getPropertyName().equals("color")) {
                        color_ = (Color)e.getNewValue();
                        c.repaint();
                    }
                }
            });
        }
    }
    
    public void paint(Graphics g, JComponent c)
    {
        Dimension size = c.getSize();
        // A gradient is used only when both colours are set and differ; equal colours take the
        // flat path.
        if (null != color_ && null != bottomColor_ && !color_.equals(bottomColor_)) {

            ((Graphics2D) g).setPaint(
            		new GradientPaint(0, 0, color_, 0, size.height, bottomColor_));
            // The gradient runs from color_ at the top edge to bottomColor_ at y = height, e.g. a
            // 400-pixel pane reaches the bottom colour on its last row.
            g.fillRect(0, 0, size.width, size.height);
        } else {
            // The flat fills restore the graphics colour afterwards.
            Color savedColor = g.getColor();
            if (null != color_) {
                g.setColor(color_);
                g.fillRect(0, 0, size.width, size.height);
            } else {
                g.setColor(SystemColor.desktop);
                g.fillRect(0, 0, size.width, size.height);
            }
            g.setColor(savedColor);
        }
        if (null != picture_ && isPicturePainted_) {
            int pX = 0;
            int pY = 0;
            int pWidth;
            int pHeight;

            // Stretching makes the picture as big as the pane, so centring then adds an offset of
            // zero.
            if (isStretched_) {
                pWidth = size.width;
                pHeight = size.height;
            } else {
                pWidth = picture_.getIconWidth();
                pHeight = picture_.getIconHeight();
            }
            if (isCentered_)
            {
                // Example: an 800-pixel pane and a 200-pixel picture give pX 300. A picture larger
                // than the pane gets a negative offset and is cut off on both sides.
                pX += (size.width - pWidth) / 2;
                pY += (size.height - pHeight) / 2;
            }
            // The image is scaled to pWidth by pHeight.
            g.drawImage(picture_.getImage(), pX, pY, pWidth, pHeight, picture_.getImageObserver());
        }
    }

    public static ComponentUI createUI(JComponent c) {
        // The component is passed in so the constructor can register its listener; each component
        // gets its own instance.
        return new MetalDesktopPaneUI(c);
    }

}
