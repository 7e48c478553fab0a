/*
 * Lets the mouse resize a component by dragging its edges. Once registered, mouseMoved shows a
 * resize cursor near an edge, mousePressed records the edge and the starting screen point and
 * bounds, mouseDragged recomputes the bounds from the screen offset, and mouseReleased clears that
 * state. The three protected hooks decide which bounds are read and written and how large they may
 * grow.
 */
package com.zalrizo.report.view.container;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Resizes a window by dragging the edges of a registered component with the mouse.
 * Subclasses say where the bounds are read and written (by default the component's own).
 */
public class RPTWindowResizer extends MouseInputAdapter
{
    /** Width of the edge area, in pixels, where dragging resizes. */
    private static final int EDGE_WIDTH = 5;

    /**
     * Bit flags, so one corner combines two edges, for example LEFT | TOP for the upper-left
     * corner.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 4;
    private static final int BOTTOM = 8;

    /**
     * Nonzero only between a press on an edge and the following release.
     */
    private int edges_ = 0;
    /**
     * Kept in screen coordinates, because the component moves while its left or top edge is
     * dragged and component-relative points would shift with it.
     */
    private Point startPoint_;
    /**
     * Copied at press time, so every drag step is measured from the same starting rectangle
     * instead of accumulating.
     */
    private Rectangle startBounds_;

    /**
     * Starts resizing by the edges of the component.
     */
    public void registerComponent(Component component)
    {
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    /**
     * Stops resizing by the edges of the component.
     */
    public void unregisterComponent(Component component)
    {
        component.removeMouseListener(this);
        component.removeMouseMotionListener(this);
        // The cursor is reset so a resize cursor does not stay after the resizer is removed.
        component.setCursor(Cursor.getDefaultCursor());
    }

    public void mouseMoved(MouseEvent event)
    {
        // Inside the component, away from the edges, getEdges returns 0, which maps to the default
        // cursor.
        event.getComponent().setCursor(Cursor.getPredefinedCursor(getCursorType(getEdges(event))));
    }

    public void mouseExited(MouseEvent event)
    {
        // While a drag is running the cursor is kept, because the pointer can leave the component
        // during the drag.
        if (startPoint_ == null)
        {
            event.getComponent().setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mousePressed(MouseEvent event)
    {
        // Recorded even when 0. startPoint_ is then not set, so a drag from the interior is
        // ignored.
        edges_ = getEdges(event);
        if (edges_ != 0)
        {
            startPoint_ = event.getPoint();
            SwingUtilities.convertPointToScreen(startPoint_, event.getComponent());
            // The hook's result is copied so that later changes to it cannot alter the starting
            // bounds.
            startBounds_ = new Rectangle(getBounds(event.getComponent()));
        }
    }

    public void mouseDragged(MouseEvent event)
    {
        // A drag that did not start on an edge leaves startPoint_ null and is ignored.
        if (startPoint_ == null)
        {
            return;
        }
        Point point = event.getPoint();
        SwingUtilities.convertPointToScreen(point, event.getComponent());
        int dx = point.x - startPoint_.x;
        int dy = point.y - startPoint_.y;
        int x = startBounds_.x;
        int y = startBounds_.y;
        int width = startBounds_.width;
        int height = startBounds_.height;
        // LEFT is tested before RIGHT, and TOP before BOTTOM, matching getEdges, which never sets
        // both of a pair.
        if ((edges_ & LEFT) != 0)
        {
            x += dx;
            // The left edge moves while the right edge stays put: for x=100 and width=200, dx=-30
            // gives x=70 and width=230.
            width -= dx;
        }
        else if ((edges_ & RIGHT) != 0)
        {
            width += dx;
        }
        if ((edges_ & TOP) != 0)
        {
            y += dy;
            height -= dy;
        }
        else if ((edges_ & BOTTOM) != 0)
        {
            height += dy;
        }
        Dimension boundingSize = getBoundingSize(event.getComponent());
        if (boundingSize != null)
        {
            // Only the size is capped by the bounding size; the position is not adjusted.
            width = Math.min(width, boundingSize.width);
            height = Math.min(height, boundingSize.height);
        }
        // Width and height are kept at least 1, so dragging an edge past the opposite one cannot
        // produce a zero or negative size.
        setBounds(event.getComponent(), x, y, Math.max(width, 1), Math.max(height, 1));
    }

    public void mouseReleased(MouseEvent event)
    {
        // Clearing the start point ends the drag, so later drags without a new press on an edge
        // are ignored.
        startPoint_ = null;
        startBounds_ = null;
        edges_ = 0;
    }

    /**
     * @return the bounds that resizing of the component changes
     */
    protected Rectangle getBounds(Component component)
    {
        return component.getBounds();
    }

    /**
     * Applies the new bounds of the component.
     */
    protected void setBounds(Component component, int x, int y, int width, int height)
    {
        component.setBounds(x, y, width, height);
        // validate re-lays out the component's children at the new size.
        component.validate();
    }

    /**
     * @return the largest size the component may take, or null for no limit
     */
    protected Dimension getBoundingSize(Component component)
    {
        // The default sets no limit; subclasses return a size to cap the width and height during a
        // drag.
        return null;
    }

    private int getEdges(MouseEvent event)
    {
        Component component = event.getComponent();
        int edges = 0;
        // Example with width 100: x=2 gives LEFT and x=97 (at least 95) gives RIGHT. On a
        // component narrower than 10 the LEFT test wins, because RIGHT is only tried in the else
        // branch.
        if (event.getX() < EDGE_WIDTH)
            edges |= LEFT;
        else if (event.getX() >= component.getWidth() - EDGE_WIDTH)
            edges |= RIGHT;
        if (event.getY() < EDGE_WIDTH)
            edges |= TOP;
        else if (event.getY() >= component.getHeight() - EDGE_WIDTH)
            edges |= BOTTOM;
        return edges;
    }

    /**
     * Returns the resize cursor for a single edge or a corner. Any other combination, including 0,
     * gives the default cursor.
     */
    private static int getCursorType(int edges)
    {
        switch (edges)
        {
            case LEFT: return Cursor.W_RESIZE_CURSOR;
            case RIGHT: return Cursor.E_RESIZE_CURSOR;
            case TOP: return Cursor.N_RESIZE_CURSOR;
            case BOTTOM: return Cursor.S_RESIZE_CURSOR;
            case LEFT | TOP: return Cursor.NW_RESIZE_CURSOR;
            case RIGHT | TOP: return Cursor.NE_RESIZE_CURSOR;
            case LEFT | BOTTOM: return Cursor.SW_RESIZE_CURSOR;
            case RIGHT | BOTTOM: return Cursor.SE_RESIZE_CURSOR;
            default: return Cursor.DEFAULT_CURSOR;
        }
    }
}
