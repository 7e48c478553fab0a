/*
 * Paints toggle buttons with a shared ButtonStylePainter when custom rendering is enabled, and
 * otherwise defers to the standard Windows toggle button UI. One UI instance serves every button,
 * and the painter is a static field set or cleared on each createUI call. Per-button state
 * therefore lives in the listener that createButtonListener builds for each button. That listener
 * handles the "isRiseButton" client property when custom rendering is off. paint draws the styled
 * background and then paintImpl lays out and draws the icon, text and focus.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.ButtonStylePainter;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;

public class WindowsToggleButtonUI extends com.sun.java.swing.plaf.windows.WindowsToggleButtonUI {
    
	/**
	 * Static and shared by all buttons. Because paint reconfigures it on every call, settings must
	 * be applied right before each paint.
	 */
	protected static ButtonStylePainter Painter_;
	
	private static final WindowsToggleButtonUI sharedInstance = new WindowsToggleButtonUI();

    public WindowsToggleButtonUI() {}
    
    public void installUI(JComponent toggleButton) {
		super.installUI(toggleButton);
		
		// Buttons get the classic-theme install step only when XP theming is off and custom
		// rendering is on.
		if(!WindowsLookAndFeel.isWindowsXPThemed() && WindowsButtonUI.isCustomRenderingEnabled()) {
			
			WindowsButtonUI.performClassicThemeButtonInstallAction(toggleButton);
			
		}
		
	}

	public static ComponentUI createUI(JComponent c) {
		if(WindowsButtonUI.isCustomRenderingEnabled()) {
			
			// The painter is created once and kept while custom rendering stays enabled. It is
			// dropped when a createUI call finds rendering disabled.
			if(Painter_==null) Painter_ = new ButtonStylePainter();

		}else {
			
			Painter_ = null;
			
		}
        return sharedInstance;
    }
    
	public void paint(Graphics g, JComponent c) {
		
		if(Painter_!=null) {
			
			if(((AbstractButton)c).isContentAreaFilled()) {
				
				Painter_.reset();

				// Inside a VToolPanel a background is painted only on rollover or selection, and
				// without the border contrast and corner radius used elsewhere.
				if(VUtilityFunctions.getParentOfType(c, VToolPanel.class)!=null) {
					
					if(((AbstractButton)c).getModel().isRollover() || ((AbstractButton)c).getModel().isSelected()) {
				
						// Disabled buttons are painted at a quarter of full opacity; rollover
						// styling is applied only to enabled buttons.
						Painter_.setPreferredOpacity(c.isEnabled()?1f:.25f);
						Painter_.setRollover(c.isEnabled() && ((AbstractButton)c).getModel().isRollover());
						Painter_.setBaseColor(WindowsButtonUI.getComponentColor(c));
						Painter_.paint((Graphics2D)g, c, c.getWidth(), c.getHeight());
					
					}
					
				}else {
					
					Painter_.setBorderContrast(WindowsButtonUI.getBorderContrast(c));
					Painter_.setRadius(WindowsButtonUI.getCornerRadius(c));
					Painter_.setPreferredOpacity(c.isEnabled()?1f:.25f);
					Painter_.setRollover(c.isEnabled() && ((AbstractButton)c).getModel().isRollover());
					Painter_.setBaseColor(WindowsButtonUI.getComponentColor(c));
					Painter_.paint((Graphics2D) g, c, c.getWidth(), c.getHeight());
				
				}

			}

			// Runs even when the content area is not filled, so the icon and text are still drawn
			// without a background.
			paintImpl(g, c);
			
		}else {
			
			super.paint(g, c);

		}
		
	}

	@Override
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		
		if (Painter_!=null) {
			
			if (b.isEnabled()) {
				g.setColor(b.getForeground());
			} else {
				// VStyledButton supplies its own disabled color; any other button uses the
				// look-and-feel default "Button.disabledForeground".
				g.setColor((b instanceof VStyledButton)?((VStyledButton)b).getDisabledForeground():UIManager.getColor("Button.disabledForeground"));
			}
			
			FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
			// draw the text, underlining the mnemonic unless mnemonics are hidden
			SwingUtilities2.drawStringUnderlineCharAt(b, g, text, com.sun.java.swing.plaf.windows.WindowsLookAndFeel.isMnemonicHidden() ? -1 : b.getDisplayedMnemonicIndex(), textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());

		}else {
			
			super.paintText(g, b, textRect, text);

		}

	}

	@Override
    protected void installDefaults(AbstractButton b) {
    	
		super.installDefaults(b);

		// installProperty leaves these values alone if the application has already set them on the
		// button.
		LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
		LookAndFeel.installProperty(b, "rolloverEnabled", true);

	}
	
	protected BasicButtonListener createButtonListener(AbstractButton b) {
		
		// A final copy lets the anonymous listener classes below refer to the button.
		final AbstractButton b1 = b;
		
		return new WindowsButtonListener(b) {
			static final String RISE_BUTTON_PROPERTY = "isRiseButton";

			// Holds the border that was in place before the rise border was installed, so it can
			// be restored when the property is turned off.
			private Border savedBorder;
			private ChangeListener xpStateListener;
			
			public void propertyChange(PropertyChangeEvent e) {
				super.propertyChange(e);
				if (RISE_BUTTON_PROPERTY.equals(e.getPropertyName())) {
					// The property is acted on only when custom rendering is off; otherwise the
					// painter handles appearance.
					if (!WindowsButtonUI.isCustomRenderingEnabled()) {
						if (hasRiseButtonProperty(b1)) {
							// Install rise button border and layout
							Insets rolloverMargin = null;
							if (!WindowsLookAndFeel.isWindowsXPThemed()) {
								// Pre-Windows XP Look and Feel
								savedBorder = b1.getBorder();
								b1.setBorder(new RiseToggleButtonBorder());
								rolloverMargin = new InsetsUIResource(1, 2, 1, 2);
							} else {
								// Windows XP Look and Feel
								if (xpStateListener == null) {
									// Fills the content area only while the button is rolled over
									// or selected, and only while XP theming is still active.
									xpStateListener = new ChangeListener() {

										public void stateChanged(ChangeEvent e) {
											if (WindowsLookAndFeel.isWindowsXPThemed()) {
												b1.setContentAreaFilled(
														b1.getModel().isRollover() ||
														b1.getModel().isSelected());
											}
									}

									};
								}
								b1.getModel().addChangeListener(xpStateListener);
								// Called once with null to apply the current state immediately;
								// the listener never reads its event argument.
								xpStateListener.stateChanged(null);
								rolloverMargin = new InsetsUIResource(2, 2, 2, 2);
							}
							// A margin the application set explicitly is kept; only a null or
							// look-and-feel margin is replaced.
							if (b1.getMargin() == null || b1.getMargin() instanceof UIResource) {
								b1.setMargin(rolloverMargin);
							}
							b1.setFocusable(false);
						} else { // isRiseButton == false
							// Uninstall rise button border and layout
							if (xpStateListener != null) {
								b1.getModel().removeChangeListener(xpStateListener);
							}
							// The saved border is restored only if the rise border is still
							// installed, so a border set in the meantime survives.
							if (b1.getBorder() instanceof RiseToggleButtonBorder) {
								b1.setBorder(savedBorder);
								b1.setMargin(null);
							}
							b1.setFocusable(true);
							b1.setContentAreaFilled(true);
						}
					}
				}
			
			} // end - propertyChange

			private boolean hasRiseButtonProperty(AbstractButton b) {
				return Boolean.TRUE.equals(b.getClientProperty(RISE_BUTTON_PROPERTY));
			}

		};
	}


	protected void paintImpl(Graphics g, JComponent c) {
		
		AbstractButton b = (AbstractButton) c;
				
	    ButtonModel model = b.getModel();

        Dimension size = b.getSize();
        FontMetrics fm = g.getFontMetrics();

        Insets i = c.getInsets();

        // The view rectangle is the button size minus its insets. For 80x24 with insets of 3 on
        // every side: x 3, y 3, width 80 - (3 + 3) = 74, height 18.
        Rectangle viewRect = new Rectangle(size);

        viewRect.x += i.left;
        viewRect.y += i.top;
        viewRect.width -= (i.right + viewRect.x);
        viewRect.height -= (i.bottom + viewRect.y);

        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();

        Font f = c.getFont();
        g.setFont(f);

        // layout the text and icon
        String text = SwingUtilities.layoutCompoundLabel(
            c, fm, b.getText(), b.getIcon(),
            b.getVerticalAlignment(), b.getHorizontalAlignment(),
            b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
            viewRect, iconRect, textRect,
            b.getText() == null ? 0 : b.getIconTextGap());        


	    g.setColor(b.getBackground());
	    // A selected button, or one armed and pressed, gets the pressed background, but only when
	    // custom rendering is off.
	    if ((model.isArmed() && model.isPressed() || model.isSelected()) && !WindowsButtonUI.isCustomRenderingEnabled()) {
	    	paintButtonPressed(g,b);
	    }
		
        if (b.getIcon() != null) {
        	
        	paintIcon(g, b, iconRect);
        	
        }

        // Draw the Text

        if(text != null && !text.equals("")){

            // HTML text is painted through the view BasicHTML stored on the component; plain text
            // goes through paintText.
            View v = (View) c.getClientProperty(BasicHTML.propertyKey);

            if (v != null) {

                v.paint(g, textRect);

            } else {

        	    paintText(g, b, textRect, text);
         
            }

		}

        // No focus indicator is drawn inside a VToolPanel.
        if (b.isFocusPainted() && b.hasFocus() && VUtilityFunctions.getParentOfType(c, VToolPanel.class)==null) {
        	// paint UI specific focus
        	paintFocus(g, b, viewRect, textRect, iconRect);
   	    }	
		
	}
	
    private static class RiseToggleButtonBorder extends AbstractBorder {
    	
		private static final long serialVersionUID = 1L;
		/**
		 * Both borders are read from UIManager when the border object is created.
		 */
		Border pressedBorder_ = UIManager.getBorder("ToggleButton.border");
    	Border regularBorder_ = UIManager.getBorder("RiseButton.border");
    	
    	public RiseToggleButtonBorder() {
    	}

	    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	    	// Selected buttons draw the pressed border and rolled-over buttons the regular one;
	    	// otherwise nothing is drawn.
	    	if (((AbstractButton)c).isSelected()) {
	    		pressedBorder_.paintBorder(c, g, x, y, width, height);
	    	} else if (((AbstractButton)c).getModel().isRollover()) {
	    		regularBorder_.paintBorder(c, g, x, y, width, height);
	    	}
	    }

	    public Insets getBorderInsets(Component c) {
	    	return getBorderInsets(c, new Insets(0, 0, 0, 0));
	    }	    

	    public Insets getBorderInsets(Component c, Insets i) {
	    	Insets i1 = pressedBorder_.getBorderInsets(c);
	    	Insets i2 = regularBorder_.getBorderInsets(c);
	    	// Takes the larger inset on each side so the content does not move when the border
	    	// switches. For example, (2,2,2,2) and (1,3,1,3) give (2,3,2,3).
	    	return new Insets( Math.max(i1.top, i2.top), Math.max(i1.left, i2.left),
				Math.max(i1.bottom, i2.bottom), Math.max(i1.right, i2.right));
	    }
    }
}
