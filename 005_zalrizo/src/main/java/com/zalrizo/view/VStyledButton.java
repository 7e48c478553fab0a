package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractWeakPropertyChangeListener;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A <code>JButton</code> with the capability to paint itself in different styles.
 */
public class VStyledButton extends JButton {
    private static final long serialVersionUID = 1L;

    /**
     * Defines name of button's client property.
     */
    public static final String BORDER_CONTRAST_PROPERTY = "borderContrast";

    /**
     * Defines name of button's client property.
     */
    public static final String CORNER_RADIUS_PROPERTY = "cornerRadius";

    public final static String OPACITY_PROPERTY = "opacity";

    /**
     * Style of the button.
     */
    public enum ButtonStyle {
        /**
         * The button is painted without the styled background.
         */
        NONE,
        /**
         * The radius of rounded corner is defined by client property <i>cornerRadius</i>
         */
        DEFAULT,
        /**
         * The radius of rounded corner is defined by client property <i>cornerRadius</i>
         */
        ROUNDED
    }


    /**
     * Painter of the button.
     */
    protected ButtonStylePainter<VStyledButton> painter_;
    private boolean gradientEnabled = true;
    private ButtonStyle style;
    private Color disabledForeground;

    /**
     * Background color that corresponds to the button's appearance settings.
     */
    private Color appearanceBackground;
    /**
     * Foreground color that corresponds to the button's appearance settings.
     */
    private Color appearanceForeground;
    private AbstractWeakPropertyChangeListener actionListener;

    /**
     * Plain buttons start with style NONE and paint like an ordinary JButton.
     */
    public VStyledButton() {
        this(ButtonStyle.NONE);
    }

    /**
     * Creates a new <code>VStyledButton</code> with the specified name.
     *
     * @param text - name, contained within the button
     */
    public VStyledButton(String text) {
        this();
        setText(text);
    }

    /**
     * Creation a new <code>VStyledButton</code> with the specified action.
     * The properties from the Action are used to setup pressing the button.
     *
     * @param action - the action to be performed when the button is pressed
     */
    public VStyledButton(Action action) {
        this();
        setAction(action);
    }

    /**
     * Creation a new <code>VStyledButton</code> with the specified style.
     *
     * @param style button style
     */
    public VStyledButton(ButtonStyle style) {
        setStyle(style);
        // The painter takes the radius and contrast present now (3 and 30 unless already set);
        // later changes reach it through the listener below.
        painter_ = new ButtonStylePainter<VStyledButton>(getRadius(), getDiffFactor());
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // putClientProperty fires a property change under the key name, which keeps the
                // painter in step with the client properties; the values are read as Integer.
                if (CORNER_RADIUS_PROPERTY.equals(evt.getPropertyName()) &&
                        evt.getNewValue() instanceof Number) {
                    painter_.setRadius(((Integer) evt.getNewValue()).intValue());
                } else if (BORDER_CONTRAST_PROPERTY.equals(evt.getPropertyName()) &&
                        evt.getNewValue() instanceof Number) {
                    painter_.setBorderContrast(((Integer) evt.getNewValue()).intValue());
                }

            }
        });
    }

    /**
     * Creates a new <code>VStyledButton</code> with the specified text and
     * style.
     *
     * @param style button style
     * @param text name, contained within the button
     */
    public VStyledButton(ButtonStyle style, String text) {
        this(style);
        setText(text);
    }

    /**
     * Set appearance of the styled button
     *
     * @param style button style
     */
    public void setStyle(ButtonStyle style) {
        // Setting the same style again does nothing.
        if (style != this.style) {
            this.style = style;
            updateUI();
            // Only styled buttons take the border from the UIManager key StyledButton.border;
            // switching back to NONE leaves the border to updateUI.
            if (this.style != ButtonStyle.NONE) {
                setBorder(UIManager.getBorder("StyledButton.border"));
            }
            repaint();
        }
    }

    /**
     * Gets the appearance of the styled button
     *
     * @return button style
     */
    public ButtonStyle getStyle() {
        return style;
    }

    /**
     * Gets the flag indicating whether gradient in the button is enabled.
     *
     * @return true if gradient is enabled, false otherwise
     */
    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

    /**
     * Sets the flag indicating whether gradient in the button is enabled.
     *
     * @param gradientEnabled true if gradient will be enabled, false otherwise
     */
    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }

    /**
     * Gets the disabled text color. If color was not set (or was set to null) the returned
     * color will be the default color defined by current Look and Feel.
     *
     * @return Color The disabled text color
     */
    public Color getDisabledForeground() {
        Color c = disabledForeground;
        if (c == null) {
            // Looked up on every call, so a look-and-feel change is picked up while no explicit
            // color is set.
            c = UIManager.getColor("Button.disabledForeground");
        }
        return c;
    }

    /**
     * Sets the disabled text color and fires a property change.
     *
     * @param color The disabled text color to set. If color was set to null the returned
     *              color will be the default color defined by current Look and Feel.
     */
    public void setDisabledForeground(Color color) {
        Color oldValue = disabledForeground;
        disabledForeground = color;
        firePropertyChange("disabledForeground", oldValue, disabledForeground);
    }

    /**
     * Styled buttons report themselves as non-opaque so the parent shows through outside the
     * painted shape.
     */
    public boolean isOpaque() {
        if (style == ButtonStyle.NONE) {
            return super.isOpaque();
        } else {
            return false;
        }
    }

    /**
     * Checks if the button's background is filled.
     * Buttons with a style other than NONE report that
     * their content area is not filled.
     */
    public boolean isContentAreaFilled() {
        if (style == ButtonStyle.NONE) {
            return super.isContentAreaFilled();
        } else {
            return false;
        }
    }

    /**
     * Gets the foreground color of this component.
     *
     * @return This component's foreground color.
     * @see #setForeground
     */
    public Color getForeground() {
        // A non-null appearance color takes precedence over any setForeground value; the stored
        // value is used again once the appearance color is cleared.
        return (getAppearanceForeground() != null ? getAppearanceForeground() : super.getForeground());
    }

    /**
     * Gets the background color of this component.
     *
     * @return This component's background color.
     * @see #setBackground
     */
    public Color getBackground() {
        // Same precedence as getForeground: a non-null appearance background hides any
        // setBackground value.
        return (getAppearanceBackground() != null ? getAppearanceBackground() : super.getBackground());
    }

    /**
     * Foreground color that corresponds to the button's appearance settings.
     *
     * @return Current foreground color to paint text (can be <B>null</B>)
     */
    Color getAppearanceForeground() {
        return appearanceForeground;
    }

    /**
     * Background color that corresponds to the button's appearance settings. <p> Please
     * note: <B>null</B> might be returned in case there are no custom settings on background
     * color in appearance settings
     *
     * @return current background color of the button
     */
    Color getAppearanceBackground() {
        return appearanceBackground;
    }

    /**
     * Determines whether Appearance Background is defined by the button's appearance
     * settings
     *
     * @return true if appearance background is defined in appearance settings
     */
    public boolean hasAppearanceBackground() {
        return appearanceBackground != null;
    }

    /**
     * Logs the button action if necessary before processing the key binding.
     *
     * @param ks        the key stroke
     * @param e         event
     * @param condition definition of the condition
     * @param pressed   key pressing or key releasing
     * @return return true if this <code>KeyStroke</code> is
     *         registered, otherwise false
     */
    protected boolean processKeyBinding(KeyStroke ks,
                                        KeyEvent e,
                                        int condition,
                                        boolean pressed) {
        // Logging runs on every key binding lookup, before the binding is processed and whether or
        // not the stroke is bound.
        ActionUtilities.logButtonActionIfNecessary(this, ks, condition);

        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Logs the button action if necessary and notifies the action listeners.
     *
     * @param e ActionEvent
     */
    protected void fireActionPerformed(java.awt.event.ActionEvent e) {
        // The action is logged before any listener runs.
        ActionUtilities.logButtonActionIfNecessary(this, e);

        super.fireActionPerformed(e);

    }

    protected boolean areEdgesPainted() {
        return true;
    }

    /**
     * Refreshes settings from the Action to this button
     *
     * @param settings the settings to configure the button with.
     */
    protected void configureAppearanceSettings(StyleSettings settings) {
        // Null settings clear both appearance colors, so getForeground and getBackground fall back
        // to the component's own values.
        Color background = (settings == null ? null : settings.getBackground());
        Color foreground = (settings == null ? null : settings.getForeground());
        Font font = FontValue.deriveFont(settings == null ? null : settings.getFontValue(), UIManager.getFont("Button.font"));
        boolean needsUpdate;
        // Repaint only when a color changed; the font is set either way.
        needsUpdate = !UtilityFunctions.eq(appearanceBackground, background)
                || !UtilityFunctions.eq(appearanceForeground, foreground);
        appearanceBackground = background;
        appearanceForeground = foreground;
        if (needsUpdate) {
            repaint();
        }
        setFont(font);
    }

    /**
     * Sets the properties on this button to match those in the specified <code>Action</code>.
     *
     * @param a the <code>Action</code> from which to get the properties,
     *          or <code>null</code>
     */
    protected void configurePropertiesFromAction(Action a) {

        // Standard action properties are applied first; non-IAction actions, including null, leave
        // the current appearance colors and font as they are.
        super.configurePropertiesFromAction(a);

        if (a instanceof IAction) {
            // The value under "AppearanceSettings" must be a StyleSettings or null, or this cast
            // throws.
            StyleSettings settings = (StyleSettings) a.getValue("AppearanceSettings");
            configureAppearanceSettings(settings);
        }

    }

    protected void paintComponent(Graphics g) {
        // The painter draws the styled background first and super paints text and icon on top;
        // this checks the superclass flag, so setContentAreaFilled(false) still turns the styled
        // background off.
        if (g instanceof Graphics2D && super.isContentAreaFilled() && style != ButtonStyle.NONE) {
            painter_.paint((Graphics2D) g, this, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }

    protected int getRadius() {
        // The client property must hold an Integer; the default radius is 3.
        Integer radius = (Integer) getClientProperty(CORNER_RADIUS_PROPERTY);
        if (radius == null) {
            radius = 3;
        }
        return radius.intValue();
    }

    /**
     * Returns diffFactor (where diffFactor is a scope of the difference between background
     * color and border color.
     *
     * @return diffFactor.
     */
    protected int getDiffFactor() {
        // The client property must hold an Integer; the default contrast is 30.
        Integer diff = (Integer) getClientProperty(BORDER_CONTRAST_PROPERTY);
        if (diff == null) {
            diff = 30;
        }
        return diff.intValue();
    }

    /**
     * Demo grid of 25 buttons: column i has corner radius 0 to 4 and row j has border contrast 0,
     * 64, 128, 192 or 256.
     */
    public static void main(String[] args) {

        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        JPanel jPanel = new JPanel(new GridBagLayout());
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                final VStyledButton button = new VStyledButton(ButtonStyle.ROUNDED, i + "px, " + (j * 64));
                // Set after construction, so the values reach the painter through the property
                // change listener.
                button.putClientProperty(CORNER_RADIUS_PROPERTY, i);
                button.putClientProperty(BORDER_CONTRAST_PROPERTY, j * 64);
                jPanel.add(button,
                        new GridBagConstraints(i, j, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                new Insets(5, 5, 5, 5), 0, 0));
            }
        }

        JOptionPane.showMessageDialog(null, jPanel);
    }

    public void setAction(Action a) {
        // Detach from the old action before replacing it so that it no longer updates this button.
        if (actionListener != null && getAction() != null) {
            getAction().removePropertyChangeListener(actionListener);
            actionListener = null;
        }
        super.setAction(a);
        if (a != null) {
            // Re-applies AppearanceSettings whenever the action reports a new StyleSettings value.
            actionListener = new ActionPropertyChangeListener(this, a);
            a.addPropertyChangeListener(actionListener);
        }
    }

    private static class ActionPropertyChangeListener extends AbstractWeakPropertyChangeListener {
        public ActionPropertyChangeListener(Object target, Object listened) {
            super(target, listened);
        }

        protected void processPropertyChange(PropertyChangeEvent evt) {
            if ("AppearanceSettings".equals(evt.getPropertyName()) && evt.getNewValue() instanceof StyleSettings) {
                VStyledButton vStyledButton = (VStyledButton) getTarget();
                // getTarget may return null; the event is then ignored.
                if (vStyledButton != null) {
                    vStyledButton.configureAppearanceSettings((StyleSettings) evt.getNewValue());
                }
            }
        }

        protected void removePropertyChangeListener(Object listened) {
            ((Action) listened).removePropertyChangeListener(this);
        }
    }
}
