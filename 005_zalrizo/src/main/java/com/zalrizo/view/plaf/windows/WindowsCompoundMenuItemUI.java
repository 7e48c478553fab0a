/*
 * Menu item UI for VAbstractCompoundMenuItem items that carry an extra component, placed to the
 * left of the accelerator text. While computing its preferred size, each item records the widest
 * extra component seen so far, plus the text-icon gap, in a client property on its popup menu, and
 * widens itself by that stored value. Painting reads the same property to set the left edge of
 * each extra component, so the extra components of all items line up in one column. If the
 * property is unset, the stored width counts as 0. Listeners on the extra component tree, and on
 * children added to it later, forward mouse-enter events to the menu item. They also close the
 * whole menu on a release inside a component, unless that component opts out.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VAbstractCompoundMenuItem;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import sun.swing.MenuItemLayoutHelper;

public class WindowsCompoundMenuItemUI extends WindowsCheckBoxMenuItemUI
{
    /**
     * Client property key, stored on the popup menu, for the widest extra component width seen so
     * far, gap included.
     */
    public static final String MAX_EXTRA_COMP_WIDTH = "maxExtraCompWidth";
    /**
     * Created only when the item has an extra component. uninstallListeners removes this same
     * instance.
     */
    private ExtraComponentHandler extraComponentHandler;
    /**
     * Passed to the layout helper when painting. Falls back to "+" when the look and feel defines
     * none.
     */
    private String acceleratorDelimiter;
    
    /**
     * @see javax.swing.plaf.ComponentUI#createUI(javax.swing.JComponent)
     */
    public static ComponentUI createUI(JComponent c) {return new WindowsCompoundMenuItemUI();}
    
    /**
     * Recursively walks through the component hierachy setting or removing the component's opaqueness
     * depending on the given flag and the content area filled feature of the button component
     */
    private static void setOpaqueRecursively(Component component, boolean opaque)
    {
        // A button is opaque only when it fills its content area and opaque is requested, and its
        // children are not visited. Other containers pass the flag to every child. Components that
        // are not containers are left unchanged.
        if (component instanceof AbstractButton)
        {
            ((AbstractButton) component).setOpaque(((AbstractButton) component).isContentAreaFilled() && opaque);
        }
        else if (component instanceof Container)
        {
            Component[] components = ((Container) component).getComponents();
            for (int i = 0; i < components.length; i++)
                setOpaqueRecursively(components[i], opaque);
        }
    }
    
    /**
     * Subtracts insets from the rectangle to shrink it
     */
    private static Rectangle shrinkByInsets(Rectangle rect, Insets insets) {
      // Changes and returns the given rectangle, leaving x and y as they were. For example, a
      // 200x24 rectangle with insets of 2 on every side becomes 196x20.
      rect.width  -= insets.left + insets.right;
      rect.height -= insets.top  + insets.bottom;
      return rect;
    }


    /**
     * Returns the maximum width of the extra components stored on the popup menu,
     * or 0 if none has been stored
     * @param popupMenu
     * @return maximum width of extra components
     */
    private static Integer getMaxExtraCompWidth(JComponent popupMenu)
    {
        // The property is null before any item in this popup has been sized, and after uninstallUI
        // clears it. Both cases yield 0.
        Integer maxWidth = (Integer)popupMenu.getClientProperty(MAX_EXTRA_COMP_WIDTH);
        
        return (maxWidth != null ? maxWidth.intValue() : 0);
    }

    /**
     * @see javax.swing.plaf.basic.BasicMenuItemUI#installDefaults()
     */
    protected void installDefaults()
    {
        super.installDefaults();
        // Read here so paintMenuItem can pass the look and feel's delimiter to the layout helper.
        acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
        if (acceleratorDelimiter == null)
            acceleratorDelimiter = "+";
    }
    
    /**
     * @see javax.swing.plaf.basic.BasicMenuItemUI#installListeners()
     */
    protected void installListeners()
    {
        super.installListeners();
        // menuItem is cast without a check, so this UI must be installed on a
        // VAbstractCompoundMenuItem.
        Component extraComponent = ((VAbstractCompoundMenuItem) menuItem).getExtraComponent();
        if (extraComponent != null)
        {
            extraComponentHandler = new ExtraComponentHandler();
            // Containers also get a container listener, so children added later receive the same
            // adapters.
            if (extraComponent instanceof Container)
            {
                ((Container) extraComponent).addContainerListener(extraComponentHandler);
            }
            // Registers the handler on the extra component through the shared helper.
            // uninstallListeners removes it with the matching call and the same arguments.
            VUtilityFunctions.addFocusAndMouseAdaptersRecursively(
                    extraComponent,
                    null,
                    extraComponentHandler);
        }
    }
    
    /**
     * @see javax.swing.plaf.basic.BasicMenuItemUI#uninstallListeners()
     */
    protected void uninstallListeners()
    {
        // Undoes installListeners in reverse order: helper removal first, then the container
        // listener, then the base listeners.
        Component extraComponent = ((VAbstractCompoundMenuItem) menuItem).getExtraComponent();
        if (extraComponent != null)
        {
            VUtilityFunctions.removeFocusAndMouseAdaptersRecursively(
                    extraComponent,
                    null,
                    extraComponentHandler);
            if (extraComponent instanceof Container)
            {
                ((Container) extraComponent).removeContainerListener(extraComponentHandler);
            }
        }
        super.uninstallListeners();
    }

    /**
     * @see javax.swing.plaf.basic.BasicMenuItemUI#uninstallUI(javax.swing.JComponent)
     */
    public void uninstallUI(JComponent c)
    {
        // Clears the shared width on the parent popup, so the next sizing pass starts again from
        // 0.
        if (c instanceof JMenuItem)
        {
            JComponent parent = MenuItemLayoutHelper.getMenuItemParent((JMenuItem) c);
            if (parent != null)
            {
                parent.putClientProperty(MAX_EXTRA_COMP_WIDTH, null);
            }
        }
        super.uninstallUI(c);
    }

    /**
     * @see javax.swing.plaf.basic.BasicMenuItemUI#getPreferredMenuItemSize(javax.swing.JComponent, javax.swing.Icon, javax.swing.Icon, int)
     */
    protected Dimension getPreferredMenuItemSize(
            JComponent c,
            Icon checkIcon,
            Icon arrowIcon,
            int defaultTextIconGap)
    {
        // Starts from the base size and adds width and height only for a visible extra component.
        Dimension dim = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
        if (c instanceof VAbstractCompoundMenuItem)
        {
            Component extraComponent = ((VAbstractCompoundMenuItem) c).getExtraComponent();
            if (extraComponent != null && extraComponent.isVisible())
            {
                Dimension extraCompDim = extraComponent.getPreferredSize();
                JComponent parent = MenuItemLayoutHelper.getMenuItemParent((JMenuItem) c);
                // With no parent popup, the item's own extra width is used and no gap is added.
                Integer maxWidth = extraCompDim.width;
                if (parent != null)
                {
                    // The stored maximum only grows. An extra component whose width plus the gap
                    // is larger replaces it. For example, a stored 40 with a 50-pixel component
                    // and a gap of 4 becomes 54, while a 30-pixel component leaves 40.
                    maxWidth = getMaxExtraCompWidth(parent);
                    if (extraCompDim.width + defaultTextIconGap > maxWidth.intValue())
                    {
                        maxWidth = extraCompDim.width + defaultTextIconGap;
                    }
                    parent.putClientProperty(MAX_EXTRA_COMP_WIDTH, maxWidth);
                }
                Insets i = c.getInsets();
                // Width grows by the shared column width rather than by this item's own extra
                // component width.
                dim.width += maxWidth.intValue();
                // Height grows when needed so the extra component plus the item's top and bottom
                // insets fit.
                dim.height = Math.max(dim.height, extraCompDim.height + i.top + i.bottom);
            }
        }
        return dim;
    }
    
    /**
    * @see javax.swing.plaf.basic.BasicMenuItemUI#paintMenuItem(Graphics, JComponent, Icon, Icon, Color, Color, int)
     */
    protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon,
            Color background, Color foreground, int defaultTextIconGap) {
        if (c instanceof VAbstractCompoundMenuItem)
        {
            Component extraComponent = ((VAbstractCompoundMenuItem) c).getExtraComponent();
            if (extraComponent != null && extraComponent.isVisible())
            {
                // Made opaque only when XP theming is off. With theming on, the item's themed
                // background shows through the extra component.
                setOpaqueRecursively(extraComponent, !WindowsLookAndFeel.isWindowsXPThemed());
                // The layout is computed inside the item's insets to find where the accelerator
                // rectangle starts.
                Rectangle size = new Rectangle(0, 0, c.getWidth(), c.getHeight());
                Insets i = c.getInsets();
                MenuItemLayoutHelper.LayoutResult lrApparent = new MenuItemLayoutHelper(
                        (JMenuItem) c,
                        checkIcon,
                        arrowIcon,
                        shrinkByInsets(size, i),
                        defaultTextIconGap,
                        acceleratorDelimiter,
                        c.getComponentOrientation().isLeftToRight(),
                        c.getFont(),
                        acceleratorFont,
                        MenuItemLayoutHelper.useCheckAndArrow((JMenuItem) c),
                        getPropertyPrefix()).layoutMenuItem();
                Point p = new Point();
                // The horizontal position is anchored to the left edge of the accelerator
                // rectangle from that layout.
                p.x = lrApparent.getAccRect().x;
                JComponent popupMenu = MenuItemLayoutHelper.getMenuItemParent((JMenuItem) c);
                if (popupMenu != null)
                {
                    Integer maxWidth = getMaxExtraCompWidth(popupMenu);
                    // Moves left by the stored column width minus the gap. For example,
                    // accelerator x 150, stored width 54 and gap 4 give x 100.
                    p.x -= maxWidth.intValue() - defaultTextIconGap;
                }
                // Centres the component vertically. size.height has already been reduced by the
                // insets, so the top inset is added back. For example, height 20, component 16 and
                // top inset 2 give y 4.
                p.y = (size.height - extraComponent.getPreferredSize().height) / 2 + i.top;
                extraComponent.setLocation(p);
                // Location and size are set on every paint, before the base painting runs.
                extraComponent.setSize(extraComponent.getPreferredSize());
                extraComponent.validate();
            }
        }
        super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);        
    }

    /**
     * Listens on the whole extra component tree. Added children get the adapters, removed children
     * lose them, and selected mouse events reach the menu item or close the menu.
     */
    protected class ExtraComponentHandler implements ContainerListener, MouseListener
    {
        /* (non-Javadoc)
         * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
         */
        public void componentAdded(ContainerEvent e)
        {
            // Gives a newly added child the same adapters as the rest of the tree.
            VUtilityFunctions.addFocusAndMouseAdaptersRecursively(e.getChild(), null, this);
        }

        /* (non-Javadoc)
         * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
         */
        public void componentRemoved(ContainerEvent e)
        {
            // Takes the adapters back off a child removed from the tree.
            VUtilityFunctions.removeFocusAndMouseAdaptersRecursively(e.getChild(), null, this);
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        public void mouseEntered(MouseEvent e)
        {
            // forward the event from the extra component to the menu item
            menuItem.dispatchEvent(e);
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        public void mouseExited(MouseEvent e)
        {
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(MouseEvent e)
        {
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e)
        {
            // Acts only when the release point lies inside the source's own bounds, in its own
            // coordinates. A press dragged outside and released there leaves the menu open.
            if (   e.getSource() instanceof Component
                && e.getX() >= 0
                && e.getY() >= 0
                && e.getX() < ((Component)e.getSource()).getWidth()
                && e.getY() < ((Component)e.getSource()).getHeight()) // inside view
            {
                if (e.getSource() instanceof JComponent)
                {
                    Boolean value = (Boolean)((JComponent)e.getSource()).getClientProperty("hideOnAdditionalComponentClick");
                    // A missing property counts as true. The menu closes unless the source sets
                    // hideOnAdditionalComponentClick to Boolean.FALSE. A source that is not a
                    // JComponent never closes it.
                    if (!Boolean.FALSE.equals(value))
                    {
                        // Clearing the selected path closes every open menu in the chain.
                        MenuSelectionManager.defaultManager().clearSelectedPath();
                    }
                }
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
         */
        public void mouseClicked(MouseEvent e)
        {
        }
    }
}
