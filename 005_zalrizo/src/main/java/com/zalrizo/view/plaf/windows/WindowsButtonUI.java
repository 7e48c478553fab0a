/*
 * Paints buttons for the classic (non-XP) Windows theme and, when the UIManager key
 * Button.customRendering is true, replaces the standard button background with one drawn by a
 * shared ButtonStylePainter. createUI hands every button the same UI instance, so the painter, the
 * layout rectangles and the saved key maps are shared by all buttons. During painting, paint picks
 * either the Windows painting or performCustomPainting. performCustomPainting draws the background
 * and then calls paintImpl, which lays out text and icon with layoutText and draws them.
 * uninstallUI saves the component's input and action maps, and the next installUI of the same
 * component puts them back.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.ButtonStylePainter;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.plaf.UISettingsManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;

/**
 * 经典主题模式下重新绘制按钮的样式
 * 
 *
 */
public class WindowsButtonUI extends com.sun.java.swing.plaf.windows.WindowsButtonUI {

    public static final String BUTTON_CUSTOM_BACKGROUND_RENDERING_SUPPORT_PROPERTY = "Button.customRendering";

    public static final String BUTTON_CUSTOM_BACKGROUND_PROPERTY = "Button.background";

    public static final String BUTTON_BORDER_CONTRAST_PROPERTY = "Button.borderContrast";

    public static final String BUTTON_CORNER_RADIUS_PROPERTY = "Button.cornerRadius";

    public static final String DEFAULT_COLOR_PROPERTY = "Button.background";

    public static final String DEFAULT_ROLLOVER_COLOR_PROPERTY = "Button.rolloverBackground";

    public static final String DISABLED_COLOR_PROPERTY = "Button.disabledBackground";

    public static final int DEFAULT_BORDER_CONTRAST = 30;

    public static final int DEFAULT_CORNER_RADIUS = 3;

    public static final Color DEFAULT_COLOR = new Color(190, 215, 255);

    public static final Color DEFAULT_ROLLOVER_COLOR = new Color(215, 235, 255);

    public static final Color DEFAULT_DISABLED_COLOR = new Color(240, 240, 240);

    private static final WindowsButtonUI sharedInstance = new WindowsButtonUI();

    /**
     * Layout rectangles shared by every button. layoutText fills them, and paintImpl or
     * getBaseline read them straight after, before any other button is laid out.
     */
    protected static Rectangle viewRect_ = new Rectangle();

    protected static Rectangle textRect_ = new Rectangle();

    protected static Rectangle iconRect_ = new Rectangle();

    /**
     * Shared by all buttons. It is set by createUI only while custom rendering is on and set back
     * to null when it is off, and a null painter means standard Windows painting.
     */
    protected static ButtonStylePainter Painter_;

    /**
     * Maps saved in uninstallUI and put back on the next installUI of the same component, then
     * cleared so they are applied only once.
     */
    protected ActionMap actionMap_;

    /**
     * Component whose maps were saved by the last uninstallUI. Because one UI instance serves all
     * buttons, maps saved from another button must not be restored onto this one.
     */
    private JComponent mapsOwner_;

    protected InputMap whenFocusedMap_;

    protected InputMap whenAncestorOfFocusedComponentMap_;

    protected InputMap whenInFocusedWindowMap_;

        
    /**
     * Returns the single shared instance. The painter is created once, lazily, when the custom
     * rendering key is true, and it is dropped as soon as a later call sees the key false.
     */
    public static ComponentUI createUI(JComponent c) {
        if (isCustomRenderingEnabled()) {
            if (null == Painter_) {
                Painter_ = new ButtonStylePainter<>();
            }
       } else {
           Painter_ = null;
       }
        return sharedInstance;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Maps saved from a different button are discarded, so a button only ever gets back its
        // own maps.
        if (mapsOwner_ != c) {
            whenFocusedMap_ = null;
            whenAncestorOfFocusedComponentMap_ = null;
            whenInFocusedWindowMap_ = null;
            actionMap_ = null;
        }
        // Clearing the owner means the saved maps can be restored at most once.
        mapsOwner_ = null;
        if (whenFocusedMap_ != null) {
            SwingUtilities.replaceUIInputMap(c, JComponent.WHEN_FOCUSED, whenFocusedMap_);
            whenFocusedMap_ = null;
        }
        if (whenAncestorOfFocusedComponentMap_ != null) {
            SwingUtilities.replaceUIInputMap(c, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, whenAncestorOfFocusedComponentMap_);
            whenAncestorOfFocusedComponentMap_ = null;
        }
        if (whenInFocusedWindowMap_ != null) {
            SwingUtilities.replaceUIInputMap(c, JComponent.WHEN_IN_FOCUSED_WINDOW, whenInFocusedWindowMap_);
            whenInFocusedWindowMap_ = null;
        }
        if (actionMap_ != null) {
            SwingUtilities.replaceUIActionMap(c, actionMap_);
            actionMap_ = null;
        }
        // The rollover and border setup only applies when both the classic theme is active and
        // custom rendering is on.
        if (!WindowsLookAndFeel.isWindowsXPThemed() && isCustomRenderingEnabled()) {
            performClassicThemeButtonInstallAction(c);
        }
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The maps are read before super.uninstallUI, which uninstalls the keyboard actions and
        // would leave nothing to save.
        whenFocusedMap_ = SwingUtilities.getUIInputMap(c, JComponent.WHEN_FOCUSED);
        whenAncestorOfFocusedComponentMap_ = SwingUtilities.getUIInputMap(c, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        whenInFocusedWindowMap_ = SwingUtilities.getUIInputMap(c, JComponent.WHEN_IN_FOCUSED_WINDOW);
        actionMap_ = SwingUtilities.getUIActionMap(c);
        mapsOwner_ = c;
        super.uninstallUI(c);
    }

    @Override
    protected void uninstallKeyboardActions(AbstractButton b) {
        super.uninstallKeyboardActions(b);
    }
    
    /**
     * Rollover has to be enabled for the model's rollover state to change, and getComponentColor
     * and the painter depend on that state.
     */
    static void performClassicThemeButtonInstallAction(JComponent c) {
        ((AbstractButton) c).setRolloverEnabled(true);
        c.setBorder(new ButtonBorder());
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // installProperty does not override an opacity the application has set itself, so the
        // custom background can show through unless opacity was set explicitly.
        LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
        // Only a null or look-and-feel (UIResource) background is replaced, so a color set by the
        // application is kept.
        if ((b instanceof VStyledButton) && (null == b.getBackground() || b.getBackground() instanceof UIResource)) {
            b.setBackground(UIManager.getColor("StyledButton.background"));
        }
    }

    @Override
    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
        Graphics2D g2d1 = (Graphics2D) g;
        // The current text antialiasing hint is saved here and put back at the end, so the change
        // does not leak into later painting on the same Graphics.
        Object hint = g2d1.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

        if (UISettingsManager.getInstance().isTextAntiAliasingEnabled()) {
            g2d1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        } else {
            // When the global setting is off, the font decides: antialiasing is on only if
            // ViewSystem.shouldApplyAntialiasing accepts it.
            if (ViewSystem.shouldApplyAntialiasing(b.getFont())) {
                g2d1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                g2d1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
        }

        // Standard Windows text painting is used only when there is no custom painter and the
        // button is not a VStyledButton with a style other than NONE.
        if (Painter_ == null && (!(b instanceof VStyledButton) || ((VStyledButton) b).getStyle() == VStyledButton.ButtonStyle.NONE)) {
            super.paintText(g, b, textRect, text);
        }
        else {
            if (b.isEnabled()) {
                g.setColor(b.getForeground());
            }
            else {
                g.setColor( b instanceof VStyledButton
                           ? ((VStyledButton)b).getDisabledForeground()
                           : UIManager.getColor("Button.disabledForeground"));
            }
            FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
            // The mnemonic index is -1 when mnemonics are hidden, so no character is underlined.
            // The text is drawn at its baseline (textRect.y plus the ascent), moved by the current
            // press shift offset.
            SwingUtilities2.drawStringUnderlineCharAt(b, g, text, 
                    com.sun.java.swing.plaf.windows.WindowsLookAndFeel.isMnemonicHidden() ? -1 : b.getDisplayedMnemonicIndex(), 
                            textRect.x + getTextShiftOffset(),
                            textRect.y + fm.getAscent() + getTextShiftOffset());
        }
        g2d1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, hint);
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        // The pressed shift is allowed when the client property allowPressOffset is absent or
        // TRUE. For example, allowPressOffset=FALSE, or a VStyledButton with style FLAT-like
        // non-NONE, leaves paintShiftOffset false and the text does not move.
        Object allow = b.getClientProperty("allowPressOffset");
        boolean paintShiftOffset = true;
        
        if (paintShiftOffset &= (allow == null || Boolean.TRUE.equals(allow))) {
            paintShiftOffset &= !(b instanceof VStyledButton && ((VStyledButton)b).getStyle() != VStyledButton.ButtonStyle.NONE);
        }
            
        if (paintShiftOffset)
            super.paintButtonPressed(g, b);
    }
    
    protected BasicButtonListener createButtonListener(AbstractButton b) {
        // The button is repainted on enter, exit and each model change, so the rollover and
        // pressed background colors are redrawn right away.
        return new WindowsButtonListener(b) {

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                b.repaint();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                b.repaint();
            }

            @Override
            public void stateChanged(ChangeEvent e) {
                super.stateChanged(e);
                b.repaint();
            }

        };
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // A TRUE client property under Button.background forces custom painting whenever a painter
        // exists, before the styled button and contentAreaFilled checks.
        if (Boolean.TRUE.equals(c.getClientProperty(BUTTON_CUSTOM_BACKGROUND_PROPERTY)) && Painter_ != null) {
            performCustomPainting(g, c);
            return;
        }

        // Styled buttons with a style other than NONE always get super.paint. Other buttons get
        // the custom background only when they fill their content area.
        if (c instanceof VStyledButton && ((VStyledButton) c).getStyle() != VStyledButton.ButtonStyle.NONE) {
            super.paint(g, c);
        } else if (Painter_ != null && ((AbstractButton) c).isContentAreaFilled()) {
            performCustomPainting(g, c);
        } else {
            super.paint(g, c);
        }
    }

    protected void performCustomPainting(Graphics g, JComponent c) {
        // A combo box arrow button that is not in rollover gets no painted background, only its
        // content.
        if (c instanceof WindowsComboBoxUI.CustomArrowButton && !((AbstractButton) c).getModel().isRollover()) {
            paintImpl(g, c);
            return;
        }
        // The painter is shared, so it is reset and fully reconfigured on every paint. Otherwise
        // settings from the last button painted would carry over.
        Painter_.reset();
        Painter_.setBorderContrast(getBorderContrast(c));
        Painter_.setRadius(getCornerRadius(c));
        // A disabled button is painted at quarter opacity, and rollover never shows while it is
        // disabled.
        Painter_.setPreferredOpacity(c.isEnabled() ? 1f : 0.25f);
        Painter_.setRollover(c.isEnabled() && ((AbstractButton) c).getModel().isRollover());
        Painter_.setBaseColor(getComponentColor(c));
        Painter_.paint((Graphics2D) g, c, c.getWidth(), c.getHeight());
        // The content is painted after the background so that it lies on top.
        paintImpl(g, c);
    }

    /**
     * Enabled and in rollover gives the rollover color, enabled gives the default color, and
     * disabled gives the disabled color regardless of rollover. Each color comes from UIManager,
     * or from the built-in constant when that key is unset.
     */
    static Color getComponentColor(JComponent c) {
        return c.isEnabled() ? (((AbstractButton) c).getModel().isRollover() ? getRolloverColor() : getDefaultColor())
                : getDisabledColor();
    }

    static Color getDefaultColor() {
        Color c = UIManager.getColor(DEFAULT_COLOR_PROPERTY);
        return null != c ? c : DEFAULT_COLOR;
    }

    static Color getRolloverColor() {
        Color c = UIManager.getColor(DEFAULT_ROLLOVER_COLOR_PROPERTY);
        return null != c ? c : DEFAULT_ROLLOVER_COLOR;
    }

    static Color getDisabledColor() {
        Color c = UIManager.getColor(DISABLED_COLOR_PROPERTY);
        return null != c ? c : DEFAULT_DISABLED_COLOR;
    }

    /**
     * The client property on the button wins over the UIManager value, and the constant 3 is used
     * when neither is a Number. Non-integer numbers are truncated, so 4.7 gives 4.
     */
    static int getCornerRadius(JComponent c) {
        Integer r = null;

        Object value = c.getClientProperty(BUTTON_CORNER_RADIUS_PROPERTY);

        if (value instanceof Number) {
            r = ((Number) value).intValue();
        } else {
            value = UIManager.get(BUTTON_CORNER_RADIUS_PROPERTY);
            if (value instanceof Number) {
                r = ((Number) value).intValue();
            }
        }

        return null == r ? DEFAULT_CORNER_RADIUS : r;
    }

    /**
     * Resolved in the same order as the corner radius: client property, then UIManager, then 30.
     */
    static int getBorderContrast(JComponent c) {
        Integer contrast = null;

        Object value = c.getClientProperty(BUTTON_BORDER_CONTRAST_PROPERTY);

        if (value instanceof Number) {
            contrast = ((Number) value).intValue();
        } else {
            value = UIManager.get(BUTTON_BORDER_CONTRAST_PROPERTY);
            if (value instanceof Number) {
                contrast = ((Number) value).intValue();
            }
        }

        return null == contrast ? DEFAULT_BORDER_CONTRAST : contrast;
    }

    /**
     * UIManager.getBoolean gives false when the key is missing or not a Boolean, so custom
     * rendering is off unless it is set explicitly.
     */
    static boolean isCustomRenderingEnabled() {
        return UIManager.getBoolean(BUTTON_CUSTOM_BACKGROUND_RENDERING_SUPPORT_PROPERTY);
    }

    private static class ButtonBorder extends BasicBorders.MarginBorder {

        private static final long serialVersionUID = 1L;

        @Override
        public Insets getBorderInsets(Component c, Insets i) {
            // Adds 2 pixels on every side of the button margin. For example, a margin of 2,14,2,14
            // gives insets of 4,16,4,16.
            i = super.getBorderInsets(c, i);
            i.top += 2;
            i.left += 2;
            i.bottom += 2;
            i.right += 2;
            return i;
        }
    }

    /**
     * The view area is the given size minus the insets. For example, a width of 100 with left and
     * right insets of 4 gives x=4 and width 92. The text and icon rectangles are zeroed first
     * because layoutCompoundLabel writes into the shared ones.
     */
    private String layoutText(AbstractButton b, FontMetrics fm, int width, int height) {
        Insets i = b.getInsets();
        viewRect_.x = i.left;
        viewRect_.y = i.top;
        viewRect_.width = width - (i.right + viewRect_.x);
        viewRect_.height = height - (i.bottom + viewRect_.y);

        textRect_.x = textRect_.y = textRect_.width = textRect_.height = 0;
        iconRect_.x = iconRect_.y = iconRect_.width = iconRect_.height = 0;

        // layout the text and icon
        return SwingUtilities.layoutCompoundLabel(b, fm, b.getText(), b.getIcon(), b.getVerticalAlignment(), b.getHorizontalAlignment(),
                b.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewRect_, iconRect_, textRect_, b.getText() == null ? 0 : b
                        .getIconTextGap());
    }

    /**
     * For HTML text the baseline comes from the HTML view. A negative result means there is no
     * baseline and is passed on unchanged, while any other value is offset by y. Plain text gets y
     * plus the font ascent.
     */
    static int getBaseline(JComponent c, int y, int ascent, int w, int h) {
        View view = (View) c.getClientProperty(BasicHTML.propertyKey);
        if (view != null) {
            int baseline = BasicHTML.getHTMLBaseline(view, w, h);
            if (baseline < 0) {
                return baseline;
            }
            return y + baseline;
        }
        return y + ascent;
    }

    protected void paintImpl(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
        String text = layoutText(b, fm, b.getWidth(), b.getHeight());

        // The shift offset is cleared before paintButtonPressed can set it again, so text only
        // moves while the button is both armed and pressed.
        clearTextShiftOffset();

        // perform UI specific press action, e.g. Windows L&F shifts text
        if (model.isArmed() && model.isPressed()) {
            paintButtonPressed(g, b);
        }
        // Paint the Icon
        if (b.getIcon() != null) {
            paintIcon(g, c, iconRect_);
        }
        

        if (text != null && !text.equals("")) {

            // HTML text is painted by its View in the text rectangle, and plain text goes through
            // paintText.
            View v = (View) c.getClientProperty(BasicHTML.propertyKey);
            if (v != null) {
                v.paint(g, textRect_);
            } else {
                paintText(g, b, textRect_, text);
            }
        }

        if (b.isFocusPainted() && b.hasFocus()) {
            // paint UI specific focus
            paintFocus(g, b, viewRect_, textRect_, iconRect_);
        }
    }

    @Override
    public int getBaseline(JComponent c, int width, int height) {
        super.getBaseline(c, width, height);
        AbstractButton b = (AbstractButton) c;
        String text = b.getText();
        // Null or empty text has no baseline, so -1 is returned before any layout is done.
        if ((text == null) || ("".equals(text))) {
            return -1;
        }
        FontMetrics fm = b.getFontMetrics(b.getFont());
        // The layout is done at the requested size, not the current component size, so the
        // baseline matches the width and height asked for.
        layoutText(b, fm, width, height);
        return getBaseline(b, textRect_.y, fm.getAscent(), textRect_.width, textRect_.height);
    }
}
