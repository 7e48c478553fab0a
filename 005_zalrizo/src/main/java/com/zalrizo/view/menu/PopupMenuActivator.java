/*
 * Listens for popup gestures on components and hands each one to the abstract showPopup, with a
 * position in the source component's own coordinates. addTo and removeFrom attach or detach the
 * instance as both mouse and key listener, and keep a JComponent client property keyed by this
 * class in step with that. A mouse trigger passes the click point straight through. The context
 * menu key instead goes through createKeyDrivenPopupOrigin, which places the popup below the
 * current selection, and a null origin means no popup is shown.
 */
package com.zalrizo.view.menu;

import com.zalrizo.view.VTable;
import com.zalrizo.view.VTree;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * Invoker of a popup after a popup trigger mouse event
 * (or the context menu key).
 */
public abstract class PopupMenuActivator implements KeyListener, MouseListener {

    /**
     * Shows the popup.
     *
     * @param source the component that the popup is activated from.
     * @param position the click position or popup position.
     */
    public abstract void showPopup(Component source, Point position);

    /**
     * Adds this popup activator to the specified component.
     *
     */
    public void addTo(Component component) {
        // A null component is ignored, so callers can pass the result of a lookup without checking
        // it.
        if (component == null)
            return;

        component.addMouseListener(this);
        component.addKeyListener(this);

        // Storing the activator under the class key lets other code find the activator attached to
        // a JComponent.
        if (component instanceof JComponent)
            ((JComponent) component).putClientProperty(PopupMenuActivator.class, this);
    }

    /**
     * Removes this popup activator from the specified component.
     *
     */
    public void removeFrom(Component component) {
        if (component == null)
            return;

        component.removeMouseListener(this);
        component.removeKeyListener(this);

        // The property is cleared even if a different activator was the one stored under the key.
        if (component instanceof JComponent)
            ((JComponent) component).putClientProperty(PopupMenuActivator.class, null);
    }

    /**
     * @see java.awt.event.MouseEvent#isPopupTrigger()
     */
    protected boolean isPopupTrigger(MouseEvent event) {
        // This is an overridable hook, so subclasses can change which mouse events open the popup.
        return event.isPopupTrigger();
    }

    protected boolean isPopupTrigger(KeyEvent event) {
        // Only the context menu key counts, and keyReleased is the only caller, so the popup opens
        // when the key is released.
        return event.getKeyCode() == KeyEvent.VK_CONTEXT_MENU;
    }

    /**
     * Computes the popup origin when the popup is activated from the
     * keyboard. Tables (VTable), trees (VTree), text components and
     * tabbed panes get an origin below their current selection; other
     * components use the mouse position if it lies inside them.
     */
    protected Point createKeyDrivenPopupOrigin(Component component) {
        Point point = null;
        // Each branch yields a point in component coordinates at the lower left of the selection.
        // Null is returned when a table has no anchor cell or a tree has no selection.
        if (component instanceof VTable) {
            // using row and column anchors lead proper behaviour only in
            // single selection mode, because anchor is updated with selection
            // origin during mouse actions
            VTable table = (VTable) component;
            int anchorRow = table.getAnchorRow();
            int anchorColumn = table.getAnchorColumn();
            // A negative anchor means no cell is anchored, so point stays null.
            if (anchorRow >= 0 && anchorColumn >= 0) {
                // The cell is scrolled into view first so that the computed origin lies in the
                // visible area.
                table.scrollCellToVisible(anchorRow, anchorColumn);
                Rectangle cellRect = table.getCellRect(anchorRow, anchorColumn, true);
                // A cell rectangle of x=40, y=32 and height 16 gives the origin (40, 48).
                point = new Point(cellRect.x, (int)cellRect.getMaxY());
            }
        } else if (component instanceof VTree) {
            VTree tree = (VTree) component;
            if (tree.getSelectionCount() > 0) {
                TreePath selectionPath = tree.getSelectionPath();
                tree.scrollPathToVisible(selectionPath);
                Rectangle pathBounds = tree.getPathBounds(selectionPath);
                point = new Point(pathBounds.x, (int)pathBounds.getMaxY());
            }
        }  else if (component instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) component;
            try {
                Rectangle rect;
                // The rectangle spans the start and end caret boxes. Start (10,0,w1,h15) and end
                // (80,15,w1,h15) give (10,0,71,30), so the origin is (10,30).
                if (textComponent.getSelectedText() != null && textComponent.getSelectedText().length() > 0) {
                    Rectangle startRect = textComponent.modelToView(textComponent.getSelectionStart());
                    Rectangle endRect = textComponent.modelToView(textComponent.getSelectionEnd());
                    rect = new Rectangle(Math.min(startRect.x, endRect.x), Math.min(startRect.y, endRect.y),
                            (int) Math.max(startRect.getMaxX(), endRect.getMaxX()) - Math.min(startRect.x, endRect.x),
                            (int) Math.max(startRect.getMaxY(), endRect.getMaxY()) - Math.min(startRect.y, endRect.y));
                } else {
                    rect = textComponent.modelToView(textComponent.getCaretPosition());
                }
                point = new Point(rect.x, (int)rect.getMaxY());
                // Scrolling happens after the origin is taken, so that the area under the popup is
                // shown.
                textComponent.scrollRectToVisible(rect);
            }
            catch (BadLocationException ble) {
                // A position the view cannot map falls back to the top left of the visible area.
                point = textComponent.getVisibleRect().getLocation();
            }
        }  else if (component instanceof JTabbedPane) {
            JTabbedPane tabbedPane = (JTabbedPane) component;
            Rectangle tabBounds = tabbedPane.getUI().getTabBounds(tabbedPane, tabbedPane.getSelectedIndex());
            point = new Point(tabBounds.x, (int) tabBounds.getMaxY());
        } else {
            // The pointer location is in screen coordinates and is converted in place to component
            // coordinates.
            point = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(point, component);
            if (component instanceof JComponent) {
                Rectangle visibleRect = ((JComponent)component).getVisibleRect();
                // A pointer outside the visible part moves the origin to the visible area's top
                // left corner.
                if (!visibleRect.contains(point))
                    point = visibleRect.getLocation();
            } else {
                if (!component.getBounds().contains(point))
                    point = new Point(0, 0);
            }
        }
        return point;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // Only the release of the key shows a popup, and only when an origin could be computed.
        if (isPopupTrigger(event)) {
            Component component = event.getComponent();
            Point point = createKeyDrivenPopupOrigin(component);
            if (point != null) {
                showPopup(component, point);
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Both press and release are checked because platforms differ on which of the two they
        // flag as the popup trigger.
        if (isPopupTrigger(event))
            showPopup(event.getComponent(), event.getPoint());
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (isPopupTrigger(event))
            showPopup(event.getComponent(), event.getPoint());
    }

    ///////////////////
    // EMPTY METHODS //
    ///////////////////

    @Override
    public void keyTyped(KeyEvent event) { }

    /**
     * These listener methods have no role in popup activation; key presses are ignored because the
     * key acts on release.
     */
    @Override
    public void keyPressed(KeyEvent event) { }

    @Override
    public void mouseClicked(MouseEvent event) { }

    @Override
    public void mouseEntered(MouseEvent event) { }

    @Override
    public void mouseExited(MouseEvent event) { }

}
