/*
 * Supplies the check box, radio button and check box menu item icons for this Windows look. Each
 * icon is painted pixel by pixel in colors read from UIManager under keys such as
 * "CheckBox.shadow" and "RadioButton.darkShadow". Three static getters each build one icon lazily
 * and hand the same instance to every caller. The check box icon defers to the platform icon when
 * WindowsLookAndFeel reports XP theming, and otherwise paints a 13-pixel classic box through
 * drawBevelRect. In both modes a CheckBoxButtonModel reporting multiple gets a check in the shadow
 * color.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.CheckBoxButtonModel;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class WindowsIconFactory extends com.sun.java.swing.plaf.windows.WindowsIconFactory {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the matching getter first runs, after which that getter returns the cached
	 * instance.
	 */
	static protected Icon radioButtonIcon_;

    static protected Icon checkBoxIcon_;

    static protected Icon checkBoxMenuItemIcon_;

    /**
     * Wraps the platform check box icon, used only when XP theming is active, and falls back to
     * its own 13-pixel classic drawing otherwise.
     */
    static private class CheckBoxIcon implements Serializable, Icon {
		private static final long serialVersionUID = 1L;
		private static final int SIZE = 13;
		private Icon icon;
		
		public CheckBoxIcon(Icon icon) {
			this.icon = icon;
		}
		
        /**
         * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
        	// The cast means this icon can only be painted on a JCheckBox; any other component
        	// raises ClassCastException.
        	JCheckBox cb = (JCheckBox)c;
    		// Themed mode paints the wrapped icon first, then draws the check over it, so a
    		// multiple state shows on top of whatever native look the box has.
    		if (WindowsLookAndFeel.isWindowsXPThemed()) {
    			icon.paintIcon(c, g, x, y);

    			ButtonModel model = cb.getModel();
    			if ( model instanceof CheckBoxButtonModel && ((CheckBoxButtonModel)model).isMultiple()) {
    				g.setColor(UIManager.getColor("CheckBox.shadow"));
    				paintCheck(g, x, y);
    			}
    		} else {
    			// The check box's flat-border setting chooses between a beveled box and a
    			// single-line box.
    			paintClassicIcon(c, g, x, y, cb.isBorderPaintedFlat());
    		}
        }
        
		/**
		 * Width and height use the same theming test as paintIcon, so layout size matches what is
		 * painted: the wrapped icon's size when themed, SIZE (13) otherwise.
		 */
		public int getIconWidth() {
			if (WindowsLookAndFeel.isWindowsXPThemed()) {
				return icon.getIconWidth();
			} else {
				return SIZE;
			}
		}
		
        public int getIconHeight() {
			if (WindowsLookAndFeel.isWindowsXPThemed()) {
				return icon.getIconHeight();
			} else {
				return SIZE;
			}
		}

		/**
		 * Draws a fixed check mark in the current color, which callers set first. It spans x+3 to
		 * x+9 and y+3 to y+9, inside the 9-by-9 interior that the classic box fills from x+2.
		 */
		protected void paintCheck(Graphics inG, int x, int y) {
			inG.drawLine(x + 9, y + 3, x + 9, y + 3);

			inG.drawLine(x + 8, y + 4, x + 9, y + 4);

			inG.drawLine(x + 7, y + 5, x + 9, y + 5);

			inG.drawLine(x + 6, y + 6, x + 8, y + 6);

			inG.drawLine(x + 3, y + 7, x + 7, y + 7);

			inG.drawLine(x + 4, y + 8, x + 6, y + 8);

			inG.drawLine(x + 5, y + 9, x + 5, y + 9);

			inG.drawLine(x + 3, y + 5, x + 3, y + 5);

			inG.drawLine(x + 3, y + 6, x + 4, y + 6);
		}

        protected void paintClassicIcon(Component inC, Graphics inG, int x, int y, boolean flat) {
            JCheckBox b = (JCheckBox) inC;
            ButtonModel model = b.getModel();
            // Non-flat box: drawBevelRect on the 13x13 square gives an outer ring with shadow on
            // the top and left and highlight on the bottom and right. A second call on the 11x11
            // square at x+1 gives an inner ring with darkShadow on the top and left and background
            // on the bottom and right. With sunken false, drawBevelRect sets its own fill color
            // and restores the caller's color afterwards.
            if (!flat) {
                inG.setColor(UIManager.getColor("CheckBox.background"));
                WindowsIconFactory.drawBevelRect(inG,x,y,SIZE,SIZE,UIManager.getColor("CheckBox.shadow"),UIManager.getColor("CheckBox.highlight"),false);           
                inG.setColor(UIManager.getColor("CheckBox.shadow"));
                WindowsIconFactory.drawBevelRect(inG,x + 1,y + 1,SIZE - 2,SIZE - 2,UIManager.getColor("CheckBox.darkShadow"),UIManager.getColor("CheckBox.background"),false);           
                // A pressed-and-armed or disabled box gets the plain background interior; any
                // other state gets enabledBackground.
                if ((model.isPressed() && model.isArmed()) || !model.isEnabled()) {
                    inG.setColor(UIManager.getColor("CheckBox.background"));
                } else {
                    inG.setColor(UIManager.getColor("CheckBox.enabledBackground"));
                }
                inG.fillRect(x + 2,y + 2,SIZE - 4,SIZE - 4);
            } else {
                // Flat box: one shadow outline covering x+1 to x+11 on each axis, with no bevel.
                inG.setColor(UIManager.getColor("CheckBox.shadow"));
                inG.drawRect(x+1,y+1,SIZE - 3,SIZE - 3);      
                if ((model.isPressed() && model.isArmed()) || !model.isEnabled()) {
                	inG.setColor(UIManager.getColor("CheckBox.background"));
                } else {
                	inG.setColor(UIManager.getColor("CheckBox.enabledBackground"));
                }
                inG.fillRect(x + 2,y + 2,SIZE - 4,SIZE - 4);
            }
            if (model.isEnabled()) {
                inG.setColor(UIManager.getColor("CheckBox.darkShadow"));
            } else {
                inG.setColor(UIManager.getColor("CheckBox.shadow"));
            }
            // A multiple state draws the check even when the box is unselected, and always in the
            // shadow color, so it reads apart from an ordinary enabled check drawn in darkShadow.
            boolean multiple = (model instanceof CheckBoxButtonModel) && ((CheckBoxButtonModel)model).isMultiple();
            if( model.isEnabled() && !multiple) {
                inG.setColor(UIManager.getColor("CheckBox.darkShadow"));
            } else {
                inG.setColor(UIManager.getColor("CheckBox.shadow"));
            }
            if (model.isSelected() || multiple) {
                paintCheck(inG, x, y);
            }
        }

    }
    
    /**
     * Class to manage an icon for the radiobutton component which uses the
     * selected background color as determined from the Windows color scheme
     */
    static private class RadioButtonIcon implements Serializable, Icon,
            UIResource {
		private static final long serialVersionUID = 1L;
		private static final int SIZE = 13;

        /**
         * Draw the icon at the specified location.  Icon implementations
         * may use the Component argument to get properties useful for
         * painting, e.g. the foreground or background color.
         *
         * @param c  component
         * @param g  graphics context
         * @param x  x offset
         * @param y  y offset
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The cast requires an AbstractButton; its model drives both the fill color and the
            // dot.
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();

            if ((model.isPressed() && model.isArmed()) || !model.isEnabled()) {
                g.setColor(UIManager.getColor("RadioButton.background"));
            } else {
                g.setColor(UIManager.getColor("RadioButton.enabledBackground"));
            }
            // SIZE-5 gives an 8x8 fill from x+2 to x+9, the disc inside the ring.
            g.fillRect(x + 2, y + 2, SIZE-5, SIZE-5);

            // Outer ring: a shadow arc over the top and left, then a highlight arc over the bottom
            // and right.
            g.setColor(UIManager.getColor("RadioButton.shadow"));
            g.drawLine(x + 4, y, x + 7, y);
            g.drawLine(x + 2, y + 1, x + 3, y + 1);
            g.drawLine(x + 8, y + 1, x + 9, y + 1);
            g.drawLine(x + 1, y + 2, x + 1, y + 3);
            g.drawLine(x, y + 4, x, y + 7);
            g.drawLine(x + 1, y + 8, x + 1, y + 9);

            g.setColor(UIManager.getColor("RadioButton.highlight"));
            g.drawLine(x + 2, y + 10, x + 3, y + 10);
            g.drawLine(x + 4, y + 11, x + 7, y + 11);
            g.drawLine(x + 8, y + 10, x + 9, y + 10);
            g.drawLine(x + 10, y + 9, x + 10, y + 8);
            g.drawLine(x + 11, y + 7, x + 11, y + 4);
            g.drawLine(x + 10, y + 3, x + 10, y + 2);

            // Inner ring: a darkShadow arc over the top and left, then a background arc over the
            // bottom and right.
            g.setColor(UIManager.getColor("RadioButton.darkShadow"));
            g.drawLine(x + 4, y + 1, x + 7, y + 1);
            g.drawLine(x + 2, y + 2, x + 3, y + 2);
            g.drawLine(x + 8, y + 2, x + 9, y + 2);
            g.drawLine(x + 2, y + 3, x + 2, y + 3);
            g.drawLine(x + 1, y + 4, x + 1, y + 7);
            g.drawLine(x + 2, y + 8, x + 2, y + 8);

            g.setColor(UIManager.getColor("RadioButton.background"));
            g.drawLine(x + 2, y + 9, x + 3, y + 9);
            g.drawLine(x + 4, y + 10, x + 7, y + 10);
            g.drawLine(x + 8, y + 9, x + 9, y + 9);
            g.drawLine(x + 9, y + 8, x + 9, y + 8);
            g.drawLine(x + 10, y + 7, x + 10, y + 4);
            g.drawLine(x + 9, y + 3, x + 9, y + 3);

            if (model.isSelected()) {
                if (model.isEnabled()) {
                    g.setColor(UIManager.getColor("RadioButton.darkShadow"));
                } else {
                    g.setColor(UIManager.getColor("RadioButton.shadow"));
                }
                // The two overlapping rectangles form a 4x4 dot with its corners cut, covering x+4
                // to x+7 and y+4 to y+7.
                g.fillRect(x + 4, y + 5, 4, 2);
                g.fillRect(x + 5, y + 4, 2, 4);

            }
        }

        public int getIconWidth() {
            return SIZE;
        }

        public int getIconHeight() {
            return SIZE;
        }

    }
	
    /**
     * Fixed 21x21 icon that paints only when the button is selected; an unselected item still
     * reserves the full size but draws nothing.
     */
    protected static class CheckBoxMenuItemIcon implements Serializable, Icon,
            UIResource {
		private static final long serialVersionUID = 1L;

		public void paintIcon(Component c, Graphics g, int x, int y) {
		    AbstractButton b = (AbstractButton) c;
		    ButtonModel model = b.getModel();

		    if (model.isSelected()) {
		        // Store current color
		        Color savedColor = g.getColor();
		        // First fill with dither
		        g.setColor(c.getBackground());
		        int width = getIconWidth();
		        int height = getIconHeight();
		        // With height 21, a steps 0, 2, ... 18, and each line runs from the left edge to
		        // the top edge, so every second diagonal of the upper-left triangle is drawn in
		        // the background color.
		        for (int a = 0; a < height - 2; a += 2) {
		            g.drawLine(x + 1, y + 1 + a, x + 1 + a, y + 1);
		        }
		        // a runs 17, 15, ... 1, drawing alternate diagonals from the bottom edge (y+20) to
		        // the right edge (x+20) to complete the hatch over the lower-right triangle.
		        for (int a = width - 4; a >= 0; a -= 2) {
		            g.drawLine(x + 1 + a, y + 1 + height - 2, x + 1 + width - 2,
		                    y + 1 + a);
		        }

		        // Set color to shadow
		        g.setColor(SystemColor.controlShadow);
		        // Draw the left and top sides of the left rectangle
		        g.drawLine(x, y, x, y + getIconHeight() - 2);
		        g.drawLine(x, y, x + getIconWidth() - 2, y);
		        
                Color colorHighlight = SystemColor.controlLtHighlight; 
                Color bg             = c.getBackground();               
                // If the light highlight equals the background, the right and bottom edges would
                // vanish, so the highlight is brightened. When brighter() cannot change it, as
                // with white where each channel is already 255, it is passed through
                // VColorUtilities.brightness with -30 instead.
                if (colorHighlight.getRGB() == bg.getRGB()) {            
                    colorHighlight = colorHighlight.brighter();             
                    if (colorHighlight.getRGB() == bg.getRGB())             
                        colorHighlight = VColorUtilities.brightness(colorHighlight, -30); 
                }
		        g.setColor(colorHighlight);
		        g.drawLine(x + getIconWidth() - 1, y, x + getIconWidth() - 1, y
		                + getIconHeight() - 1);
		        g.drawLine(x, y + getIconHeight() - 1, x + getIconWidth() - 1, y
		                + getIconHeight() - 1);
		        // The check mark is drawn in controlText between x+6 and x+14 and between y+7 and
		        // y+13.
		        g.setColor(SystemColor.controlText);

		        g.drawLine(x + 13, y + 7, x + 14, y + 7);
		        g.drawLine(x + 12, y + 8, x + 14, y + 8);
		        g.drawLine(x + 11, y + 9, x + 13, y + 9);
		        g.drawLine(x + 10, y + 10, x + 12, y + 10);
		        g.drawLine(x + 7, y + 11, x + 11, y + 11);
		        g.drawLine(x + 8, y + 12, x + 10, y + 12);
		        g.drawLine(x + 9, y + 13, x + 9, y + 12);
		        g.drawLine(x + 6, y + 9, x + 7, y + 9);
		        g.drawLine(x + 6, y + 10, x + 8, y + 10);

		        // Restoring the saved color leaves the caller's Graphics color as it was.
		        g.setColor(savedColor);
		    }
		}

		public int getIconWidth() {
		    return 21;
		}

		public int getIconHeight() {
		    return 21;
		}

    }

    static public Icon getCheckBoxMenuItemIcon() {
        if (checkBoxMenuItemIcon_ == null) {
            checkBoxMenuItemIcon_ = new CheckBoxMenuItemIcon();
        }
        return checkBoxMenuItemIcon_;
    }

    static public Icon getCheckBoxIcon() {
        if (checkBoxIcon_ == null) {
            // The qualified name reaches the superclass's static getCheckBoxIcon; an unqualified
            // call would resolve to this method and recurse.
            checkBoxIcon_ = new CheckBoxIcon(com.sun.java.swing.plaf.windows.WindowsIconFactory.getCheckBoxIcon());
        }
        return checkBoxIcon_;
    }

    static public Icon getRadioButtonIcon() {
        if (radioButtonIcon_ == null) {
            radioButtonIcon_ = new RadioButtonIcon();
        }
        return radioButtonIcon_;
    }
    
    /**
	 * Paint a simple rectangle with a Bevel effect given the dimensions and position.
	 *
	 * @param g <code>GraphicsContext</code> to use.
	 * @param x <code>Int</code> x position of the rectangle.
	 * @param y <code>Int</code> y position of the rectangle.
	 * @param w <code>Int</code> Width of the rectangle.
	 * @param h <code>Int</code> Height of the rectangle.
	 * @param shadow <code>Color</code> of the shadow of the rectangle.
	 * @param highlight <code>Color</code> to use to highlight the rectangle.
	 * @param sunken <code>boolean</code> If true then bevel is hollow, false otherwise.
	 */
	private static void drawBevelRect(Graphics g,int x, int y, int w, int h, Color shadow, Color highlight, boolean sunken)
	{
		Color savedColor = g.getColor();
		// When not sunken, the interior is filled with the shadow color; when sunken, it is filled
		// with whatever color the caller had set.
		if (!sunken)
		  g.setColor(shadow);
		g.fillRect(x+1,y+1,w-2,h-2);
		g.setColor((sunken)?highlight:shadow);
		// The top and left edges stop one pixel short, at y+h-2 and x+w-2. The bottom and right
		// edges run the full length in the other color, so they own the corner pixels.
		g.drawLine(x,y,x,y + h - 2);
		g.drawLine(x,y,x + w - 2,y);
		g.setColor((sunken)?shadow:highlight);
		g.drawLine(x,y+h-1,x + w - 1,y+h-1);
		g.drawLine(x+w-1,y,x + w - 1,y+h-1);
		g.setColor (savedColor);
	}			

}
