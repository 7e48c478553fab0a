/*
 * Lays out and paints Windows-style menu items so that items reserve an icon column at least 18
 * pixels wide, accelerators line up in one column across a menu, and an item's accelerator follows
 * the accelerator key of its Action. getPreferredMenuItemSize and paintMenuItem both build the
 * accelerator text, reset the shared static rectangles and run layoutMenuItem, which fills those
 * rectangles in place. The size path then widens its result using widths cached as client
 * properties on the parent container, and the paint path reads the same cached accelerator width
 * to place the accelerator. The rectangles and gap fields are static, so all instances reuse them,
 * and each layout has to start from resetRects. installListeners adds an ActionPropertyListener
 * that moves an ActionAcceleratorListener onto each new action, and the mouse handler stores the
 * release modifiers in an IInputContextAction before the click is processed.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractActionChangeListener;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.text.View;

public class WindowsMenuItemUI extends com.sun.java.swing.plaf.windows.WindowsMenuItemUI {
    
    /**
     * Size of the icon column for items without an icon; layoutMenuItem substitutes an empty icon
     * of this size, and narrower icons are centered within this width when painted.
     */
    public final static int DEFAULT_IMAGE_ICON_WIDTH = 18;
    public final static int DEFAULT_IMAGE_ICON_HEIGHT = 18;
    
    /**
     * Client property keys stored on the parent container, holding the widest icon-and-text width
     * and the widest accelerator width measured so far among its items; the values only ever grow.
     */
    protected final static String MAX_TEXT_WIDTH = "maxTextWidth";
    protected final static String MAX_ACC_WIDTH = "maxAccWidth";
    
    /**
     * Read from UIManager in installDefaults; being static, the values from the most recent
     * install are used by every instance.
     */
    protected static int menuItemGap;
    protected static int textIconGap;
    
    /**
     * Scratch rectangles shared by all instances and filled in place by layoutMenuItem; zeroRect
     * is the template resetRects copies into each of them.
     */
    protected static Rectangle zeroRect = new Rectangle(0, 0, 0, 0);
    protected static Rectangle iconRect = new Rectangle();
    protected static Rectangle textRect = new Rectangle();
    protected static Rectangle acceleratorRect = new Rectangle();
    protected static Rectangle checkIconRect = new Rectangle();
    protected static Rectangle arrowIconRect = new Rectangle();
    /**
     * Starts as a Short.MAX_VALUE square so that preferred-size layout is not limited by the
     * component's current bounds.
     */
    protected static Rectangle viewRect = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);
    protected static Rectangle iconTextRect = new Rectangle();

    /**
     * Listens to the current action for accelerator changes; created by ActionPropertyListener and
     * removed again in uninstallListeners.
     */
    private ActionAcceleratorListener acceleratorListener_;

    /**
     * Listens to the menu item for its "action" property; set in installListeners and cleared in
     * uninstallListeners.
     */
    private ActionPropertyListener actionPropertyListener_;
    
    // Icon placeholder while computing sizes: it emulates an icon with a height of 1 and with a specific width.
    private interface DummyIcon extends Icon {
        void setIconWidth(int width);
    }
    
    /**
     * One shared instance whose width is overwritten before every layout, so its width only means
     * something during a single layoutMenuItem call.
     */
    protected static DummyIcon dummyIcon = new DummyIcon() {
        private int width_ = DEFAULT_IMAGE_ICON_WIDTH;
        
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Do nothing, dummy
        }
        
        public int getIconWidth() {
            return width_;
        }

        public int getIconHeight() {
            return 1;
        }

        public void setIconWidth(int width) {
            width_ = width;
        }
    };

    /**
     * A new delegate per component is needed because the listener fields belong to one menu item.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsMenuItemUI();
    }
    
    protected void installDefaults() {
        super.installDefaults();
        // These static gaps replace the gap arguments Swing passes to getPreferredMenuItemSize and
        // paintMenuItem.
        menuItemGap = UIManager.getInt("MenuItem.menuItemGap");
        textIconGap = UIManager.getInt("MenuItem.textIconGap");
    }
    
    protected void installListeners() {
        super.installListeners();
        // Keeps the menu item accelerator in sync with the accelerator key of its action
        actionPropertyListener_ = new ActionPropertyListener();
        menuItem.addPropertyChangeListener(actionPropertyListener_);
    }

    /**
     * The superclass removes its own listeners first; the action listener is then detached from
     * the item, and the accelerator listener from whatever action the item holds at this moment.
     */
    protected void uninstallListeners() {
        super.uninstallListeners();
        if (actionPropertyListener_ != null) {
            menuItem.removePropertyChangeListener(actionPropertyListener_);
            actionPropertyListener_ = null;
        }
        if (acceleratorListener_ != null) {
            Action action = menuItem.getAction();
            if (action != null) {
                action.removePropertyChangeListener(acceleratorListener_);
            }
        }
    
        acceleratorListener_ = null;
    }
    
    /**
     * Replaces the basic handler so that the action's input context is set on mouse release.
     */
    protected MouseInputListener createMouseInputListener(JComponent c) {
        return new ContextMouseInputHandler();
    }
    
    // Dup of BasicMenuItemUI.resetRects
    protected static void resetRects(Rectangle viewRect, Rectangle iconRect,
        Rectangle textRect, Rectangle iconTextRect,
        Rectangle acceleratorRect, Rectangle checkIconRect, Rectangle arrowIconRect) {        
        // viewRect is reset to the Short.MAX_VALUE square rather than to zero, matching its
        // initial value for the size path; paintMenuItem then overwrites it with the item's
        // bounds.
        iconRect.setBounds(zeroRect);
        textRect.setBounds(zeroRect);
        acceleratorRect.setBounds(zeroRect);
        checkIconRect.setBounds(zeroRect);
        arrowIconRect.setBounds(zeroRect);
        viewRect.setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
        iconTextRect.setBounds(zeroRect);
    }

    protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
        JMenuItem menuItem = (JMenuItem) c;
        // Passes the static textIconGap and menuItemGap read in installDefaults instead of the
        // defaultTextIconGap argument, along with the shared static rectangles.
        return getPreferredMenuItemSize(menuItem, checkIcon, arrowIcon, acceleratorFont, textIconGap, menuItemGap, viewRect, iconRect, textRect, iconTextRect, acceleratorRect, checkIconRect, arrowIconRect);
    }
    
    protected static Dimension getPreferredMenuItemSize(JMenuItem menuItem, Icon checkIcon, Icon arrowIcon, Font acceleratorFont, int defaultTextIconGap, int defaultMenuItemGap, Rectangle viewRect, Rectangle iconRect, Rectangle textRect, Rectangle iconTextRect, Rectangle acceleratorRect, Rectangle checkIconRect, Rectangle arrowIconRect) {
        
        Icon icon = menuItem.getIcon();
        String text = menuItem.getText();
        KeyStroke accelerator = menuItem.getAccelerator();
        String acceleratorText = "";

        // Builds text such as modifiers, delimiter, then key name; with no modifiers only the key
        // name is used, and with no accelerator the text stays empty, so layoutMenuItem gives the
        // accelerator rectangle zero size.
        if (accelerator != null) {
            int modifiers = accelerator.getModifiers();
            if (modifiers > 0) {
                acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
                acceleratorText += UIManager.getString("MenuItem.acceleratorDelimiter");
            }
            
            acceleratorText += KeyEvent.getKeyText(accelerator.getKeyCode());
        }

        Font font = menuItem.getFont();
        FontMetrics fm = menuItem.getFontMetrics(font);
        FontMetrics fmAccel = menuItem.getFontMetrics(acceleratorFont);

        // Every rectangle must be cleared before layout because they hold values from the previous
        // item; a null text gets a zero text-icon gap so no space is added after the icon.
        resetRects(viewRect, iconRect, textRect, iconTextRect,
            acceleratorRect, checkIconRect, arrowIconRect);

        /* layout the text and icon */
        layoutMenuItem(menuItem,
                       fm, 
            text,                        
            fmAccel,
                acceleratorText, 
            icon,
                        checkIcon, arrowIcon,
                        menuItem.getVerticalAlignment(), menuItem.getHorizontalAlignment(),
                        menuItem.getVerticalTextPosition(), menuItem.getHorizontalTextPosition(),
                        viewRect,
                        iconRect,
                        textRect,
                        acceleratorRect,
                        checkIconRect,
                        arrowIconRect,
            text == null ? 0 : defaultTextIconGap,
            defaultMenuItemGap
                        );

        // find the union of the icon and text rects
        iconTextRect.setBounds(textRect);
        // computeUnion grows iconTextRect in place, so the union starts from textRect and adds
        // iconRect.
        iconTextRect = SwingUtilities.computeUnion(iconRect.x,
                iconRect.y,
                iconRect.width,
                iconRect.height,
                iconTextRect);

        // Top-level menus sit in a menu bar and are sized alone; other items share the widest
        // label and accelerator widths of their popup through the parent's client properties.
        Container parent = menuItem.getParent();
        if (parent != null && parent instanceof JComponent &&
            !(menuItem instanceof JMenu && ((JMenu) menuItem).isTopLevelMenu())) {
            
            JComponent p = (JComponent) parent;
            
            Integer w = (Integer) p.getClientProperty(MAX_TEXT_WIDTH);
            Integer w1 = (Integer) p.getClientProperty(MAX_ACC_WIDTH);
            
            int v = (w != null) ? w.intValue() : 0;
            int v1 = (w1 != null) ? w1.intValue() : 0;
            
            // A narrower item takes the cached width; a wider or equal one stores its own width
            // for siblings measured after it.
            if (iconTextRect.width < v) {
                iconTextRect.width = v;
            }
            else {
                p.putClientProperty(MAX_TEXT_WIDTH, new Integer(iconTextRect.width));
            }
            
            // Example: cached 50 and this accelerator 60 stores 60, so v1 becomes 60 and this item
            // is sized for a 60-pixel accelerator column.
            if (acceleratorRect.width > v1) {
                v1 = acceleratorRect.width;
                p.putClientProperty(MAX_ACC_WIDTH, new Integer(acceleratorRect.width));
            }
            
            // The accelerator column width and one gap are added even when this item has no
            // accelerator, so every item in the popup gets the same column.
            iconTextRect.width += v1;
            iconTextRect.width += defaultTextIconGap; // Add in the accelerator gap
        }
        
        if (useCheck(menuItem)) {
            iconTextRect.width += checkIconRect.width;
            iconTextRect.width += defaultTextIconGap;  // Add in the checkIcon gap
        }

        if (useArrow(menuItem)) {
            iconTextRect.width += defaultTextIconGap;  // Add in the arrow gap
            iconTextRect.width += arrowIconRect.width;
        }
        
        // One gap on each outer edge of the item.
        iconTextRect.width += 2 * defaultTextIconGap;

        Insets insets = menuItem.getInsets();
        if (insets != null) {
            iconTextRect.width += insets.left + insets.right;
            
            // Height is the text height plus vertical insets; the branches below decide whether a
            // taller icon may use the inset space.
            int height = textRect.height + insets.top + insets.bottom;
            
            if (icon != null && icon.getIconHeight() > height) {
                // The icon is taller than text and insets: the height is left as laid out
            }
            else if (icon != null && icon.getIconHeight() > textRect.height) {
                // The icon's excess over the text is taken out of the insets: text 16, icon 18 and
                // insets 2 and 2 turn a union of 18 into 18 + 4 - 2 = 20, which equals text plus
                // insets.
                int delta = (icon.getIconHeight() - textRect.height) / 2;
                iconTextRect.height += insets.top + insets.bottom - (icon.getIconHeight() - textRect.height);
            }
            else if (icon == null && !(menuItem instanceof JCheckBoxMenuItem) &&
                    !(menuItem instanceof JMenu && ((JMenu) menuItem).isTopLevelMenu()) &&
                    DEFAULT_IMAGE_ICON_HEIGHT > textRect.height) {
                // Items without an icon are laid out with an empty default icon, so the same
                // adjustment is made with the default height of 18 instead of an icon height.
                int delta = (DEFAULT_IMAGE_ICON_HEIGHT - textRect.height) / 2;
                iconTextRect.height += insets.top + insets.bottom - (DEFAULT_IMAGE_ICON_HEIGHT - textRect.height);
            }
            else {
                iconTextRect.height += insets.top + insets.bottom;
            }
        }
        
        // Both dimensions are made odd; an even width of 120 becomes 121.
        if (iconTextRect.width % 2 == 0) {
            iconTextRect.width++;
        }
        
        if (iconTextRect.height % 2 == 0) {
            iconTextRect.height++;
        }

        return iconTextRect.getSize();
    }
    
    protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color background, Color foreground, int defaultTextIconGap) {
        // Uses the shared static gaps and rectangles and the accelerator colors and font held by
        // the delegate.
        paintMenuItem(g, (JMenuItem) c, checkIcon, arrowIcon, background, foreground, acceleratorForeground, acceleratorSelectionForeground, acceleratorFont, textIconGap, menuItemGap, viewRect, iconRect, textRect, iconTextRect, acceleratorRect, checkIconRect, arrowIconRect);
    }
    
    // See Basic implementation in BasicMenuItemUI.paint
    protected  static void paintMenuItem(Graphics g, JMenuItem menuItem, Icon checkIcon, Icon arrowIcon, Color background, Color foreground, Color acceleratorForeground, Color acceleratorSelectionForeground, Font acceleratorFont, int defaultTextIconGap, int defaultMenuItemGap, Rectangle viewRect, Rectangle iconRect, Rectangle textRect, Rectangle iconTextRect, Rectangle acceleratorRect, Rectangle checkIconRect, Rectangle arrowIconRect) {
        
        ButtonModel model = menuItem.getModel();
        int menuWidth = menuItem.getWidth();
        int menuHeight = menuItem.getHeight();
        
        Insets i = menuItem.getInsets();
        
        resetRects(viewRect, iconRect, textRect, iconTextRect, acceleratorRect, checkIconRect, arrowIconRect);
        
        // The view is the component minus its insets: width 200 with left and right insets of 3
        // gives x 3 and width 200 - (3 + 3) = 194.
        viewRect.setBounds(0, 0, menuWidth, menuHeight);
        viewRect.x += i.left;
        viewRect.y += i.top;
        viewRect.width -= (i.right + viewRect.x);
        viewRect.height -= (i.bottom + viewRect.y);
        
        // The original font and color are saved so they can be put back on the Graphics at the
        // end.
        Font holdf = g.getFont();
        Font f = menuItem.getFont();
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics(f);
        FontMetrics fmAccel = g.getFontMetrics(acceleratorFont);
        
        Color holdc = g.getColor();
        
        // Rebuilt the same way as in getPreferredMenuItemSize so the painted accelerator matches
        // the measured one.
        KeyStroke accelerator = menuItem.getAccelerator();
        String acceleratorText = "";
        if (accelerator != null) {
            int modifiers = accelerator.getModifiers();
            if (modifiers > 0) {
                acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
                acceleratorText += UIManager.getString("MenuItem.acceleratorDelimiter");
            }

            acceleratorText += KeyEvent.getKeyText(accelerator.getKeyCode());
        }
        
        String text = layoutMenuItem(menuItem, fm, menuItem.getText(), fmAccel, acceleratorText,
            menuItem.getIcon(), checkIcon, arrowIcon, menuItem.getVerticalAlignment(),
            menuItem.getHorizontalAlignment(), menuItem.getVerticalTextPosition(),
            menuItem.getHorizontalTextPosition(),
            viewRect, iconRect, textRect, acceleratorRect, checkIconRect, arrowIconRect,
            menuItem.getText() == null ? 0 : defaultTextIconGap,
        defaultMenuItemGap);
            
        // Paint background
        if (menuItem.isOpaque()) {
            // Highlighted states are armed items, selected menus and top-level menus, which are
            // filled with the background color passed in.
            if (model.isArmed() || (menuItem instanceof JMenu && model.isSelected()) || (menuItem instanceof JMenu && ((JMenu) menuItem).isTopLevelMenu())) {
                // With an icon or a shown check, the strip left of the text stays in the item's
                // own background while the check area and everything from half a gap before the
                // text is filled with the highlight.
                if (menuItem.getIcon() != null || (menuItem instanceof JCheckBoxMenuItem && model.isSelected() && checkIcon != null)) {
                    g.setColor(menuItem.getBackground());
                    g.fillRect(0, 0, textRect.x - (defaultTextIconGap/2), menuHeight);
                    
                    g.setColor(background);
                    g.fillRect(checkIconRect.x, checkIconRect.y, checkIconRect.width, checkIconRect.height);
                    g.fillRect(textRect.x - (defaultTextIconGap/2), 0, menuWidth, menuHeight);
                }
                else {
                    g.setColor(background);
                    g.fillRect(0, 0, menuWidth, menuHeight);
                }
            }
            else {
                g.setColor (menuItem.getBackground());
                g.fillRect(0, 0, menuWidth, menuHeight);
            }
            g.setColor(holdc);
        }

        // Paint check icon
        if (checkIcon != null) {
            // The check icon is painted in the passed foreground when highlighted, otherwise in
            // the color the Graphics had on entry.
            if (model.isArmed() || (menuItem instanceof JMenu && model.isSelected())) {
                g.setColor(foreground);
            } else {
                g.setColor(holdc);
            }

            if (useCheck(menuItem)) {
                checkIcon.paintIcon(menuItem, g, checkIconRect.x, checkIconRect.y);
            }

            g.setColor(holdc);
        }

        // Paint icon
        if (menuItem.getIcon() != null) {
            // Disabled items use the disabled icon; a pressed and armed item uses the pressed icon
            // when it has one, falling back to the normal icon.
            Icon icon;
            if (!model.isEnabled()) {
                icon = menuItem.getDisabledIcon();
            } else if (model.isPressed() && model.isArmed()) {
                icon = menuItem.getPressedIcon();
                if (icon == null) {
                    icon = menuItem.getIcon();
                }
            } else {
                icon = menuItem.getIcon();
            }

            if (icon != null) {
                // Icons narrower than the default column are centered in it: a 16-wide icon gives
                // deltaX 1; wider icons give a negative value and are not shifted.
                int deltaX = (DEFAULT_IMAGE_ICON_WIDTH - icon.getIconWidth()) / 2;
                if (deltaX > 0) {
                    g.translate(deltaX, 0);
                }
                
                icon.paintIcon(menuItem, g, iconRect.x, iconRect.y);
                
                if (deltaX > 0) {
                    g.translate(-deltaX, 0);
                }
                
                // Draws a raised frame around the icon of a highlighted item: light top and left
                // edges, shadow bottom and right edges.
                if (model.isArmed () || (menuItem instanceof JMenu && model.isSelected ())) {
                    Color highlightColor = SystemColor.controlLtHighlight;
                    
                    // If the light color equals the item background, it is made brighter, and if
                    // that still matches it is passed through VColorUtilities.brightness with -30
                    // so the edge stays visible.
                    if (highlightColor.getRGB() == menuItem.getBackground().getRGB()) {
                        highlightColor = highlightColor.brighter();
                        if (highlightColor.getRGB() == menuItem.getBackground().getRGB()) {
                            highlightColor 	= VColorUtilities.brightness(highlightColor, -30);
                        }
                    }
                    
                    g.setColor(highlightColor);
                    g.drawLine(iconRect.x-2, 0, iconRect.x + iconRect.width, 0);
                    g.drawLine(iconRect.x-2, 1, iconRect.x-2, menuHeight-1);
                    
                    g.setColor(SystemColor.controlShadow);
                    g.drawLine(iconRect.x-2, menuHeight-1, iconRect.x + iconRect.width, menuHeight-1);
                    g.drawLine(iconRect.x + iconRect.width, 0, iconRect.x + iconRect.width, menuHeight-1);
                }
            }
        }

        // Paint text
        if (text != null) {
            // HTML text is painted by the View stored under BasicHTML.propertyKey instead of as a
            // plain string.
            View v = (View) menuItem.getClientProperty(BasicHTML.propertyKey);
            if (v != null) {
                v.paint(g, textRect);
            } else {
                if (!model.isEnabled()) {
                    //*** paint the text disabled
                    Color disabledForeground 	= SystemColor.controlLtHighlight;
                    Color shadowText 			= SystemColor.controlShadow;
                    
                    // The nearest opaque ancestor gives the background the disabled colors are
                    // compared with; each color is brightened or darkened if it would match it
                    // exactly.
                    Component comp = menuItem;
                    while (comp != null && !comp.isOpaque ()) {
                        comp = comp.getParent ();
                    }
                    
                    if (comp != null && disabledForeground.getRGB () == comp.getBackground().getRGB ()) {
                        disabledForeground = disabledForeground.brighter();
                    }
                    if (comp != null && shadowText.getRGB () == comp.getBackground().getRGB ()) {
                        shadowText = shadowText.darker();
                    }
                    
                    g.setColor(disabledForeground);
                    BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x, textRect.y + fm.getAscent());
                    g.setColor(shadowText);
                    // The shadow copy is drawn one pixel up and left of the light copy, which
                    // gives the disabled text an embossed look.
                    BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x - 1, textRect.y + fm.getAscent() - 1);
                }
                else {
                    //*** paint the text normally
                    if (model.isArmed() || (menuItem instanceof JMenu && model.isSelected())) {
                        g.setColor(foreground);
                    }
                    else {
                        g.setColor(holdc);
                    }
                    
                    BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x, textRect.y + fm.getAscent());
                }
            }
        }

        // Paint accelerator text
        if (acceleratorText != null && !acceleratorText.equals("")) {
            
            // Without a parent container the offset stays 0 and the accelerator is drawn at its
            // own position.
            int accOffset = 0;
            Container parent = menuItem.getParent();
            if (parent != null && parent instanceof JComponent) {
                JComponent p = (JComponent) parent;
               
                Integer maxValueInt = (Integer) p.getClientProperty(MAX_ACC_WIDTH);
                int maxValue = maxValueInt != null ? maxValueInt.intValue() : 0;
                
                // Shifts every accelerator left so they all start at the same column: cached width
                // 60 and this width 40 give an offset of 20.
                accOffset = maxValue - acceleratorRect.width;
            }
            
            g.setFont(acceleratorFont);
            
            if (!model.isEnabled()) {
                Color disabledForeground 	= SystemColor.controlLtHighlight;
                Color shadowText 			= SystemColor.controlShadow;
                
                Component comp = menuItem;
                while (comp != null && !comp.isOpaque ()) {
                    comp = comp.getParent ();
                }
                if (comp != null && disabledForeground.getRGB () == comp.getBackground().getRGB ()) {
        			disabledForeground 	= disabledForeground.brighter ();
        		}
                if (comp != null && shadowText.getRGB () == comp.getBackground().getRGB ()) {
        			shadowText 			= shadowText.darker ();
        		}
                
                g.setColor(disabledForeground);
                // The mnemonic argument 0 matches no character, so accelerator text is never
                // underlined.
                BasicGraphicsUtils.drawString(g, acceleratorText, 0, acceleratorRect.x - accOffset, acceleratorRect.y + fmAccel.getAscent());
                g.setColor(shadowText);
                BasicGraphicsUtils.drawString(g, acceleratorText, 0, acceleratorRect.x - accOffset - 1, acceleratorRect.y + fmAccel.getAscent() - 1);
            } else {
                if (model.isArmed() || (menuItem instanceof JMenu && model.isSelected())) {
                    g.setColor(acceleratorSelectionForeground);
                } else {
                    g.setColor(acceleratorForeground);
                }
                BasicGraphicsUtils.drawString(g, acceleratorText, 0, acceleratorRect.x - accOffset, acceleratorRect.y + fmAccel.getAscent());
            }
        }

        // Paint arrow icon
        if (arrowIcon != null) {
            // The arrow keeps the current color unless highlighted; color and font are restored
            // from the saved values afterwards.
            if (model.isArmed() || (menuItem instanceof JMenu && model.isSelected())) g.setColor(foreground);
            if (useArrow(menuItem)) arrowIcon.paintIcon(menuItem, g, arrowIconRect.x, arrowIconRect.y);
        }

        g.setColor(holdc);
        g.setFont(holdf);
    } 

    // Modified to always emulate the "maxIcon" when computing the alignment.
    protected static String layoutMenuItem(
        JMenuItem menuItem,
        FontMetrics fm,
        String text,
        FontMetrics fmAccel,
        String acceleratorText,
        Icon icon,
        Icon checkIcon,
        Icon arrowIcon,
        int verticalAlignment, int horizontalAlignment,
        int verticalTextPosition, int horizontalTextPosition,
        Rectangle viewRect, Rectangle iconRect, Rectangle textRect,
        Rectangle acceleratorRect, Rectangle checkIconRect,
        Rectangle arrowIconRect,
        int textIconGap, int menuItemGap) {
        
        // Items without an icon reserve the space of a default-sized empty icon
        if (icon ==  null && !(menuItem instanceof JCheckBoxMenuItem) &&
            !(menuItem instanceof JMenu && ((JMenu) menuItem).isTopLevelMenu ())) {
            // A non-check item without an icon, other than a top-level menu, gets an empty 18x18
            // icon so its text lines up with items that have icons.
            icon = VUtilityFunctions.createEmptyImageIcon(DEFAULT_IMAGE_ICON_WIDTH, DEFAULT_IMAGE_ICON_HEIGHT);
        }
    
        if (icon != null) {
            // The text is laid out against a placeholder as wide as the icon column but only 1
            // pixel high, so the icon's height never moves the text; iconRect is then given the
            // real icon height below.
            dummyIcon.setIconWidth(Math.max(DEFAULT_IMAGE_ICON_WIDTH, icon.getIconWidth()));
            SwingUtilities.layoutCompoundLabel(menuItem, fm, text, dummyIcon, verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition, viewRect, iconRect, textRect, textIconGap);
            
            int height = viewRect.height + menuItem.getInsets().top + menuItem.getInsets().bottom;
            // An icon taller than view plus insets makes the icon fill the height from y 0 and
            // pushes the other parts down: view 16, insets 2 and 2, icon 24 give delta (24 - 20) /
            // 2 = 2.
            if (icon.getIconHeight() > height) {
                int delta = (icon.getIconHeight() - height) / 2;

            	viewRect.y = 0;
            	viewRect.height = icon.getIconHeight();
            	
            	iconRect.y = 0;
            	iconRect.height = icon.getIconHeight();
            	
            	textRect.y += delta;
            	acceleratorRect.y += delta;
            	checkIconRect.y += delta;
            	arrowIconRect.y += delta;
            }
            else if (icon.getIconHeight() > viewRect.height) {
                // An icon taller than the view but not the insets is centered on the view and may
                // extend into the insets: view y 2 height 16 and icon 18 give delta 1, so
                // iconRect.y is 1.
                int delta = (icon.getIconHeight() - viewRect.height) / 2;
                iconRect.height = icon.getIconHeight();
                iconRect.y = viewRect.y - delta;
            }
            else {
                // Otherwise the icon is centered on the 1-pixel placeholder: a 16-high icon gives
                // delta (16 - 1) / 2 = 7, so it starts 7 pixels above the placeholder.
                int delta = (icon.getIconHeight() - dummyIcon.getIconHeight()) / 2;
                iconRect.height = icon.getIconHeight();
                iconRect.y -= delta;
            } 
        } else {
			SwingUtilities.layoutCompoundLabel(menuItem, fm, text, icon, verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition, viewRect, iconRect, textRect, textIconGap);
        }
        
        // An empty or null accelerator gets a zero-size rectangle; otherwise it is sized with the
        // accelerator font.
        if (acceleratorText == null || acceleratorText.equals("")) {
        	acceleratorRect.height = 0;
        	acceleratorRect.width = 0;
        	acceleratorText = "";
        }
        else {
        	acceleratorRect.width = SwingUtilities.computeStringWidth(fmAccel, acceleratorText);
        	acceleratorRect.height = fmAccel.getHeight();
        }
        
        // Check and arrow rectangles are sized only for items that use them and otherwise keep the
        // zero size from resetRects.
        if (useCheck(menuItem)) {
            if (checkIcon != null) {
            	checkIconRect.width = checkIcon.getIconWidth();
            	checkIconRect.height = checkIcon.getIconHeight();
            }
            else {
            	checkIconRect.height = 0;
            	checkIconRect.width = 0;
            }
        }

        if (useArrow(menuItem)) {
            if (arrowIcon != null) {
            	arrowIconRect.width = arrowIcon.getIconWidth();
            	arrowIconRect.height = arrowIcon.getIconHeight();
            } else {
            	arrowIconRect.height = 0;
            	arrowIconRect.width = 0;
            }
        }

        // The union is taken before the horizontal shifts below, and only its y and height are
        // used to center the accelerator, check and arrow vertically.
        Rectangle labelRect = iconRect.union(textRect);

        
        if (menuItem.getComponentOrientation().isLeftToRight()) {
        	// Left to right, the label moves right by one gap and the accelerator is right-aligned
        	// before the arrow and a gap: view x 3, width 194, no arrow, gap 4 and accelerator 40
        	// give 3 + 194 - 0 - 4 - 40 = 153.
        	textRect.x += menuItemGap;
        	iconRect.x += menuItemGap;
        	
            // position the accelerator
            acceleratorRect.x = viewRect.x + viewRect.width - arrowIconRect.width  - textIconGap - acceleratorRect.width;
            
            if (useCheck(menuItem)) {
                // The check sits one gap left of the view start, and the label is pushed past it
                // by a gap plus the check width, then by two more gaps when an icon is present.
                checkIconRect.x = viewRect.x - menuItemGap;
                textRect.x += menuItemGap + checkIconRect.width;
                iconRect.x += menuItemGap + checkIconRect.width;
            	
                if (icon != null) {
                    textRect.x += menuItemGap * 2;
                    iconRect.x += menuItemGap * 2;
                }
            }
            
            if (useArrow(menuItem)) {
            	// The arrow is right-aligned one gap inside the view.
            	arrowIconRect.x = viewRect.x + viewRect.width - textIconGap - arrowIconRect.width;
            }
        } else {
        	// Right to left mirrors the steps above: the label moves left, the accelerator starts
        	// after the arrow at the left, and the check sits at the right edge.
        	textRect.x -= menuItemGap;
        	iconRect.x -= menuItemGap;
        	
            // position the accelerator
            acceleratorRect.x = viewRect.x + arrowIconRect.width + textIconGap;
            
            if (useCheck(menuItem)) {
                checkIconRect.x =  viewRect.x + viewRect.width - menuItemGap - checkIconRect.width;
                textRect.x -= (menuItemGap + checkIconRect.width);
                iconRect.x -= (menuItemGap + checkIconRect.width);
                
                if (icon != null) {
                    textRect.x -= menuItemGap * 2;
                    iconRect.x -= menuItemGap * 2;
                }
            }
            
            if (useArrow(menuItem)) {
                arrowIconRect.x = viewRect.x + textIconGap;
            }
        }
        
        // Centers the rectangle on the label: label y 0 and height 20 with an accelerator 14 high
        // give y 10 - 7 = 3.
        acceleratorRect.y = labelRect.y + labelRect.height / 2 - acceleratorRect.height / 2;
        
        if (useCheck(menuItem)) {
        	checkIconRect.y = labelRect.y + labelRect.height / 2 - checkIconRect.height / 2;
        }
        
        if (useArrow(menuItem)) {
        	arrowIconRect.y = labelRect.y + labelRect.height / 2 - arrowIconRect.height / 2;
        }
        
        return text;
    }
    
    /**
     * True only for JCheckBoxMenuItem instances; other items, including radio button items, get no
     * check column.
     */
    protected static boolean useCheck(JMenuItem menuItem) {
        boolean b = false;
        if (!(menuItem instanceof JMenu)) {
            if (menuItem instanceof JCheckBoxMenuItem) {
                b = true;
            }
        }
        return b;
    }

    /**
     * True only for submenus, that is menus that are not in a menu bar.
     */
    protected static boolean useArrow(JMenuItem menuItem) {
        return menuItem instanceof JMenu && menuItem instanceof JMenu && !((JMenu) menuItem).isTopLevelMenu(); 
    }
    
    /**
     * The target is the ActionPropertyListener that created it, which applies the new accelerator
     * to the menu item.
     */
    protected static class ActionAcceleratorListener extends AbstractActionChangeListener {
        ActionAcceleratorListener(Object target, Action action) {
            super(target, action);
        }
        
        protected void processPropertyChange(PropertyChangeEvent e) {                
            if (Action.ACCELERATOR_KEY.equals(e.getPropertyName())) {
                ActionPropertyListener listener = (ActionPropertyListener) getTarget();
                if (listener != null) {
                    Object newValue = e.getNewValue();
                    // The accelerator value may be a KeyStroke or a string that
                    // KeyStroke.getKeyStroke parses; a null value yields a null keystroke, which
                    // clears the binding.
                    KeyStroke newKeyStroke = newValue instanceof KeyStroke ? (KeyStroke) newValue : 
                            KeyStroke.getKeyStroke((String) e.getNewValue());      
                    listener.updateButtonAcceleratorBinding(newKeyStroke);
                }
            }
        }
    }
    
    /**
     * Sets the input context of the action of the menu item the mouse event came from, before the
     * action is fired.
     */
    protected static void setInputContext(MouseEvent e) {
        // Records the event modifiers only when the source is a button whose action accepts an
        // input context.
        if (e.getSource() instanceof AbstractButton) {
            Action action = ((AbstractButton) e.getSource()).getAction();
            if (action instanceof IInputContextAction) {
                ((IInputContextAction) action).setInputContext(new InputActionContext(e.getModifiers()));
            }
        }
    }

    /**
     * Creates the listener that repaints the item when the state of its model changes, so that the
     * text and the accelerator are drawn again in the colors of the new state: the accelerator
     * color, the accelerator selection color or the disabled color.
     */
    protected static ChangeListener createChangeListener(final JMenuItem menuItem, Color acceleratorForeground,
            Color acceleratorSelectionForeground, Color disabledForeground) {
        // Only a repaint is requested; paintMenuItem chooses the text and accelerator colors from
        // the model state when it runs.
        return new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                menuItem.repaint();
            }
        };
    }

    // Set the context of the action before firing
    protected class ContextMouseInputHandler extends BasicMenuItemUI.MouseInputHandler {

        protected ContextMouseInputHandler() {
            super();
        }
        
        /**
         * The context must be set before super.mouseReleased, because that call is where the basic
         * handler processes the click and the action reads its context.
         */
        public void mouseReleased(MouseEvent e) {
            Action action = menuItem.getAction();
            if (action instanceof IInputContextAction) {
                InputActionContext context = new InputActionContext(e.getModifiers());
                ((IInputContextAction) action).setInputContext(context);
            }
            super.mouseReleased(e);
        }   
    }

    // Moves the accelerator listener to the new action and updates the accelerator binding
    protected class ActionPropertyListener implements PropertyChangeListener {
        /**
         * Reacts only to the item's "action" property.
         */
        public void propertyChange(PropertyChangeEvent e) {
            if ("action".equals(e.getPropertyName())) {
                AbstractButton button 	= (AbstractButton) e.getSource();
                
                // The old action stops being watched and the old binding is cleared; if there was
                // no old action, the existing listener is kept and reused for the new one.
                if (acceleratorListener_ != null) {
                    Action oldAction = (Action) e.getOldValue();
                    if (oldAction != null) {
                        oldAction.removePropertyChangeListener(acceleratorListener_);
                        acceleratorListener_ = null;
                    }
                    updateButtonAcceleratorBinding(null);
                }

                Action newAction = (Action) e.getNewValue();
                if (newAction != null) {
                    // The accelerator listener is added to the new action, and the binding is
                    // taken from its current accelerator right away, since the listener only
                    // reports later changes.
                    if (acceleratorListener_ == null) {
                        acceleratorListener_ = new ActionAcceleratorListener(this, newAction);
                    }
                    newAction.addPropertyChangeListener(acceleratorListener_);
                    
                    KeyStroke accelKeyStroke = ActionUtilities.getAcceleratorKeyStroke(newAction); 
                    updateButtonAcceleratorBinding(accelKeyStroke);
                }
            }
        }

        /**
         * Called both for action swaps and, through ActionAcceleratorListener, when the action's
         * accelerator key changes.
         */
        public void updateButtonAcceleratorBinding(KeyStroke accelerator) {
        // This is a trick used to forcing the update of the accelerator (since the set of an equals value does not fire
        // the changed property and thus the accelerator is not added to the keyboard manager)
        menuItem.setAccelerator(null);
        menuItem.setAccelerator(accelerator);
        }
    }
}
