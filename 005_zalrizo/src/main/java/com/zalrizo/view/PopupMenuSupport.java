/*
 * Attaches a mouse listener to a component, so that a press on it while it is enabled shows a
 * popup menu below it; it can also paint a small down arrow at the component's right edge. The
 * menu is created on first use through overridable factory methods, and preparePopupMenu is a hook
 * called before every showing, so subclasses can fill or refresh the items. paint draws only when
 * the host component calls it from its own painting.
 */
package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;

/**
 * Helps manage popup menus support.
 *
 */
public class PopupMenuSupport {

	protected int LEFT_MARGIN = 3;
	/**
	 * Width of the right-hand strip that holds the arrow.
	 */
	protected int RIGHT_MARGIN = 20;

    private Component component;
    private JPopupMenu popupMenu;
    private Icon arrowIcon;

    protected class MouseListener implements java.awt.event.MouseListener {

        public void mouseClicked(MouseEvent e) {}

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}

        public void mousePressed(MouseEvent e) {
            if (getComponent().isEnabled()) {
             openPopupMenu();
            }
        }

        public void mouseReleased(MouseEvent e) {}
    }

    protected static class PopupMenuListener implements javax.swing.event.PopupMenuListener {

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
		public void popupMenuCanceled(PopupMenuEvent e) {}
	}


	public PopupMenuSupport(Component component) {
    	this(component, false);
    }

    /**
     * A null component is refused up front because the listener and arrow code use it;
     * installListeners runs from here, so an override of it runs before subclass fields are
     * initialized.
     */
    public PopupMenuSupport(Component component, boolean hasArrowDown) {
        if (component == null) {
            throw new NullPointerException("Component should not be null.");
        }

        this.component = component;
        if (hasArrowDown) {
            arrowIcon = new ArrowIcon(5, 5) {
                @Override
                protected Color getPaintColor(Component comp) {
                    // A disabled component draws the arrow in the look and feel's disabled label
                    // shadow colour.
                    return comp.isEnabled() ? comp.getForeground() :
                        UIManager.getColor("Label.disabledShadow");
                }
            };
        }

        installListeners();
    }

    public JPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = createPopupMenu();
            // The listener is added only once, when the menu is first created; a factory that
            // returns null adds none.
            javax.swing.event.PopupMenuListener listener = createPopupMenuListener();
            if (listener != null) {
            	popupMenu.addPopupMenuListener(listener);
            }
        }

        return popupMenu;
    }

    public void openPopupMenu() {
        preparePopupMenu();
        Point p = getPopupMenuLocation();
        // A menu with no items is never shown, though its location is still computed first.
        if (getPopupMenu().getComponentCount() > 0) {
            getPopupMenu().show(getComponent(), p.x, p.y);
        }

    }

    public void paint(Graphics g) {
        if (shouldPaintDownArrow()) {
            paintDownArrow(g, getDownArrowRectangle());
        }
    }

    //Implementation
    protected Component getComponent() {
        return component;
    }

    protected void installListeners() {
        getComponent().addMouseListener(createMouseListener());
    }

    protected java.awt.event.MouseListener createMouseListener() {
        return new MouseListener();
    }

    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    protected javax.swing.event.PopupMenuListener createPopupMenuListener() {
    	return new PopupMenuListener();
    }

    protected Point getPopupMenuLocation() {
        return VUtilityFunctions.computePopupLocation(getComponent(),
        		new Rectangle(getComponent().getSize()),
        		getPopupMenu().getPreferredSize(),
        		VUtilityFunctions.POPUP_ANCHOR_BOTTOM);
    }

    protected void preparePopupMenu() {}

    protected boolean shouldPaintDownArrow() {
        return arrowIcon != null;
    }

    protected Rectangle getDownArrowRectangle() {
        // A component 100 pixels wide gives a strip starting at x 80, 20 pixels wide, over the
        // full height.
        Rectangle r = new Rectangle(getComponent().getSize());
        r.x = r.width - RIGHT_MARGIN;
        r.width = RIGHT_MARGIN;
        return r;
    }

    protected void paintDownArrow(Graphics g, Rectangle r) {
        // Centres the icon in the strip using integer halves; for that strip and an icon 5 pixels
        // wide, x is 80 + 10 - 2 = 88.
        arrowIcon.paintIcon(component, g,
                r.x + r.width / 2 - arrowIcon.getIconWidth() / 2,
                r.y + r.height / 2 - arrowIcon.getIconHeight() / 2);
    }
}
