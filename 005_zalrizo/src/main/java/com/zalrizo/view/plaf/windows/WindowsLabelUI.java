package com.zalrizo.view.plaf.windows;

import com.zalrizo.util.Pair;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.plaf.UISettingsManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import sun.swing.SwingUtilities2;
import sun.swing.UIAction;

/**
 * A single instance (Instance_) serves every label, so per-label state must live in client
 * properties or in the action map, never in fields.
 */
public class WindowsLabelUI extends com.sun.java.swing.plaf.windows.WindowsLabelUI {

    /**
     * Constant to add icon to the label
     */
    public static final String EXTRA_ICON_PROPERTY = "extraIcon";
    
    /**
     * Constant for the property that indicates the position of the extra icon
     */
    public static final String EXTRA_ICON_POSITION_PROPERTY_NAME = "extraIconPosition";

    /**
     * Possible value of property for extraIconPosition
     */
    public static final String EXTRA_ICON_EAST_POSITION_PROPERTY = "East";

    /**
     * Possible value of property for extraIconPosition
     */
    public static final String EXTRA_ICON_WEST_POSITION_PROPERTY = "West";

    /**
     * Additional inset between extra icon and other text elements
     */
    private static final int extraIconInset = 2; 
    
    /**
     * Wraps the label's press and release actions so that the label is made
     * focusable while its mnemonic is pressed.
     */
    private static class PressReleaseActionWrapper extends UIAction {
        Action sourceAction_;

        /**
         * Only the release wrapper links to the press wrapper, and the press wrapper owns
         * wasFocusable_. A null here is what marks a wrapper as the press action.
         */
        PressReleaseActionWrapper pressAction_ = null; // Set only on the release action

        Boolean wasFocusable_ = null;
        public PressReleaseActionWrapper(Action source) {
            super( (String ) source.getValue(Action.NAME));
            sourceAction_ = source;
        }

        public PressReleaseActionWrapper(Action press, PressReleaseActionWrapper pressAction) {
            this(press);
            this.pressAction_ = pressAction;
        }

        public void actionPerformed(ActionEvent e) {
            JLabel label = (JLabel) e.getSource();

            if (pressAction_ == null) { // This is the press Action.
                // Repeated press events keep the state stored before the first one, not the true
                // value set temporarily below.
                if (wasFocusable_ == null) { // Only store old state for one click
                    wasFocusable_ = label.isFocusable() ? Boolean.TRUE : Boolean.FALSE;
                }
                int displayedMnemonic = label.getDisplayedMnemonic();
                Component l4l = label.getLabelFor();
                // The label becomes focusable only when it is enabled, shows a mnemonic, and has
                // an enabled target component.
                if (label.isEnabled() && displayedMnemonic != KeyEvent.VK_UNDEFINED && l4l != null && l4l.isEnabled()) {
                    // Set focusable to ensure that PLAF will generate focus
                    // events
                    label.setFocusable(true);
                }
            }
            sourceAction_.actionPerformed(e);

            if (pressAction_ != null && pressAction_.wasFocusable_ != null) { // This is the release Action.
                // Restores old state only first time Action is used.
                label.setFocusable(pressAction_.wasFocusable_);
                pressAction_.wasFocusable_ = null;
            }
        }
    }// PressReleaseActionWrapper

    //
    // Shared instance returned by createUI.
    //
    protected static WindowsLabelUI Instance_ = new WindowsLabelUI();

    /**
     * @param c
     * @return labelUI instance 
     */
    public static ComponentUI createUI(JComponent c) {
        return Instance_;
    }

    /**
     * Extension of the original method to add size for the extra icon
     * 
     * @see com.sun.java.swing.plaf.windows.WindowsLabelUI#getPreferredSize(javax.swing.JComponent)
     */
    public Dimension getPreferredSize(JComponent c) {
        Dimension result = super.getPreferredSize(c);
        int extraWidth = 0;
        Icon extraIcon = getExtraIcon(c);
        if (extraIcon != null) {
            // Reserves the icon plus an inset on each side. Example: a 16-pixel icon adds 16 + 2 *
            // 2 = 20.
            extraWidth += extraIcon.getIconWidth() + extraIconInset * 2;
        }
        result.width += extraWidth;
        return result;
    }

    /**
     * Extended method to paint extra icon
     * 
     * @see javax.swing.plaf.basic.BasicLabelUI#paint(java.awt.Graphics, javax.swing.JComponent)
     */
    public void paint(Graphics inG, JComponent inC) {
        Graphics2D gr = (Graphics2D) inG;
        // Antialiasing settings are applied before the base painting and the extra icon, and
        // restored afterwards, so the Graphics and the label's client property are left as they
        // were found.
        Pair settings = updateAASettings(inC, gr);
        super.paint(gr, inC);

        Icon extraIcon = getExtraIcon(inC);

        if (extraIcon != null) {
            if (isWestExtraIconPosition(inC)) {
                // Both positions center the icon vertically. Example: height 20 and a 16-pixel
                // icon give y = 2. West is measured from the left inset and east from the right
                // inset, each with a 2-pixel gap.
                extraIcon.paintIcon(inC, gr, inC.getInsets().left	+ extraIconInset, 
                        (inC.getHeight() - extraIcon.getIconHeight()) / 2);
            } else {
                extraIcon.paintIcon(inC, gr, inC.getWidth() - inC.getInsets().right	- extraIcon.getIconWidth() - extraIconInset,
                        (inC.getHeight() - extraIcon.getIconHeight()) / 2);
            }

        }

        restoreAASettings(inC, gr, settings);
    }

    protected static boolean isAntiAliasingEnabled(JComponent c) {
        boolean isAntiAliasingEnabled;
        // An explicit "enableAA" client property wins. Otherwise the global text antialiasing
        // setting decides.
        Boolean pendingValue = (Boolean) c.getClientProperty("enableAA");
        if ( pendingValue != null) {
            isAntiAliasingEnabled = pendingValue.booleanValue();
        } else {
            isAntiAliasingEnabled = UISettingsManager.getInstance().isTextAntiAliasingEnabled() || 
            ViewSystem.shouldApplyAntialiasing(c.getFont()) && Boolean.TRUE.equals(c.getClientProperty("enableAA"));
        }
        return isAntiAliasingEnabled;
    }

    /**
     * Inside a combo box on themed Vista the label is painted without filling its background
     * 
     * @see javax.swing.plaf.basic.BasicLabelUI#update(java.awt.Graphics, javax.swing.JComponent)
     */
    public void update(Graphics inG, JComponent inC) {
        JComboBox box = (JComboBox)SwingUtilities.getAncestorOfClass(JComboBox.class, inC);
        // Only inside a combo box on themed Vista is the background left unfilled. Everywhere else
        // the base update fills it first.
        if (box != null  && WindowsLookAndFeel.isWindowsXPThemed() && WindowsLookAndFeel.isOnVista()) {
            paint(inG, inC);
        } else {
            super.update(inG, inC);
        }
    }    
    
    /**
     * @see javax.swing.plaf.basic.BasicLabelUI#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        if (EXTRA_ICON_PROPERTY.equals(e.getPropertyName()) && e.getSource() instanceof Component) {
            Component comp = (Component) e.getSource();
            comp.repaint();
        }
    }
    
    /**
     * Labels are not focusable by default
     * @see javax.swing.plaf.basic.BasicLabelUI#installDefaults(javax.swing.JLabel)
     */
    protected void installDefaults(JLabel c) {
        super.installDefaults(c);
        // Called after the base defaults so this value overrides whatever they set.
        c.setFocusable(false);
    }
    
    /**
     * Wraps the press and release actions so that a label with a mnemonic
     * becomes focusable while the mnemonic is pressed
     * 
     * @see javax.swing.plaf.basic.BasicLabelUI#installKeyboardActions(javax.swing.JLabel)
     */
    protected void installKeyboardActions(JLabel l) {
        super.installKeyboardActions(l);
        Action pressAction = l.getActionMap().get("press");
        PressReleaseActionWrapper pressActionWrapper = null;

        // The press action is wrapped only once, even if keyboard actions are installed again. A
        // missing press action leaves pressActionWrapper null, and then release is not wrapped
        // either.
        if (pressAction != null && !(pressAction instanceof PressReleaseActionWrapper)) {
            pressActionWrapper = new PressReleaseActionWrapper(pressAction);
            l.getActionMap().put("press", pressActionWrapper);
        } else {
            pressActionWrapper = (PressReleaseActionWrapper) pressAction;
        }

        Action releaseAction = l.getActionMap().get("release");

        if (pressActionWrapper != null && releaseAction != null && !(releaseAction instanceof PressReleaseActionWrapper)) {
            // The release wrapper is given the press wrapper so it can restore the focusable state
            // the press stored.
            l.getActionMap().put("release", new PressReleaseActionWrapper(releaseAction, pressActionWrapper));
        }
    }
    
    /**
     * Overriden to add extra layout behaviour
     * 
     * @see javax.swing.plaf.basic.BasicLabelUI#layoutCL(javax.swing.JLabel, java.awt.FontMetrics, java.lang.String, javax.swing.Icon, java.awt.Rectangle, java.awt.Rectangle, java.awt.Rectangle)
     */
    protected String layoutCL(JLabel inLabel, FontMetrics inFM, String inText, Icon icon, Rectangle inViewR, Rectangle inIconR, Rectangle inTextR) {

        String clippedText;
        
        int textIconGap;
        
        if (inText == null) {
        	clippedText = "";
        } else {
        	clippedText = inText;
        }
        
        textIconGap = inLabel.getIconTextGap();
        //Added extra space for the extra icon
        if (inViewR.width != Short.MAX_VALUE && inViewR.height != Short.MAX_VALUE) {
            Icon extraIcon = getExtraIcon(inLabel);

            if (extraIcon != null) {
                int insertSpace = extraIcon.getIconWidth() + extraIconInset * 2;
                // inViewR is modified in place, so the caller's view rectangle shrinks too. For
                // West, its origin also moves right past the icon.
                inViewR.width -= insertSpace;
                if (isWestExtraIconPosition(inLabel)) {
                    inViewR.x += insertSpace;
                }
            }
        }

        // Layout uses the original text; any elision is worked out afterwards.
        SwingUtilities.layoutCompoundLabel(inLabel, inFM, inText, icon, inLabel.getVerticalAlignment(), inLabel.getHorizontalAlignment(), inLabel.getVerticalTextPosition(), inLabel.getHorizontalTextPosition(), inViewR, inIconR, inTextR, textIconGap);
        
        int availableTextWidth;
        
        if (icon == null) {
        	availableTextWidth = inViewR.width;
        } else {
        	// The icon and gap are subtracted whatever the text position, so text beside or above
        	// the icon gets the same limit.
        	availableTextWidth = inViewR.width - (icon.getIconWidth() + textIconGap);
        }
        // find out if we have the space to display the text
        inTextR.x = Math.max(0, inTextR.x);
        int fullTextWidth = SwingUtilities.computeStringWidth(inFM, clippedText);
        // Text that is not fully printable is returned whole even when too wide. A null text is
        // measured and returned as "".
        if (fullTextWidth > availableTextWidth) {
            // Only fully printable text is elided
            if ( StringUtilityFunctions.isFullyPrintable(clippedText) ) {
                String elide = "..";
                // w starts at the width of ".." and grows one character at a time until it passes
                // the limit. Example: limit 50, ".." 6, characters 8 each: 6 + 5 * 8 = 46 fits and
                // a sixth gives 54, so five characters plus "..". If ".." alone does not fit, only
                // ".." is returned.
                int w = (fullTextWidth = SwingUtilities.computeStringWidth(inFM, elide));
                if (fullTextWidth <= availableTextWidth)  {
                    int i;
                    for( i = 0 ; i < clippedText.length() ; i++) {
                        if ((w += inFM.charWidth(clippedText.charAt(i))) > availableTextWidth) {
                            break;
                        }
                    }

                    clippedText = clippedText.substring(0, i) + elide;
                } else {
                    clippedText = elide;
                }
            }
        }

        return clippedText;
    }

    /**
     * Returns extra icon set for the component
     * 
     * @param inC - JComponent to inspect
     * @return extra icon for given component if any
     */
    protected Icon getExtraIcon(JComponent inC) {
        // A client property under this key that is not an Icon throws ClassCastException.
        return (Icon) inC.getClientProperty(EXTRA_ICON_PROPERTY);
    }
    
    /**
     * Returns true if EXTRA_ICON_POSITION_PROPERTY_NAME property of given JComponent is set to WEST constant 
     * 
     * @param inC - JComponent to inspect
     * @return true if EXTRA_ICON_POSITION_PROPERTY_NAME property of given JComponent is set to WEST constant
     */
    protected boolean isWestExtraIconPosition(JComponent inC) {
        // Only the exact value "West" counts. Null, "East" or anything else paints the icon on the
        // east side.
        return EXTRA_ICON_WEST_POSITION_PROPERTY.equals(inC.getClientProperty(EXTRA_ICON_POSITION_PROPERTY_NAME));
    }

    /**
     * @see WindowsLabelUI#restoreAASettings(JComponent, Graphics2D, Pair)
     * @param c the {@link JComponent} to update AA key
     * @param g {@link Graphics2D} to update.
     * @return a {@link Pair} that contains old text antialiasing ({@link RenderingHints#KEY_TEXT_ANTIALIASING}) client
     * property value and rendering hint
     * 
     * This method only handles the static rendering hints not text size or fractional metrics rendering hints that
     * should be handled in each {@link JComponent#paint(Graphics)} method of the component that contains text
     */
    public static Pair updateAASettings(JComponent c, Graphics2D g) {

        Pair result;

        // The old client property value and rendering hint are returned as the Pair's first and
        // second, in that order, for restoreAASettings.
        Object oldAAValue = c.getClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING);

        Object oldAAHint = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (isAntiAliasingEnabled(c)) {
            // When enabled, the component gets the UIManager default antialiasing text property
            // and the Graphics gets the LCD HRGB hint. When disabled, the property is cleared and
            // the hint is turned off.
            c.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, UIManager.getDefaults().get(
                    RenderingHints.KEY_TEXT_ANTIALIASING));
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        } else {
            c.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }

        result = new Pair(oldAAValue, oldAAHint);

        return result;
    }

    /**
     * @see WindowsLabelUI#updateAASettings(JComponent, Graphics2D).
     * @param c the {@link JComponent} to update AA key
     * @param g {@link Graphics2D} to restore
     * @param inSettings the settings returned by updateAASettings
     * This method only handles the static rendering hints not text size or fractional metrics rendering hints that
     * should be handled in each {@link JComponent#paint(Graphics)} method of the component that contains text
     */
    public static void restoreAASettings(JComponent c, Graphics2D g, Pair inSettings) {
        // Always restore any previously set value
        c.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, inSettings.getFirst());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, inSettings.getSecond());
    }
    
    
}
