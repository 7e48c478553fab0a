package com.zalrizo.view.toolpanel;

import com.zalrizo.view.VToolPanel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

public class IE4StyleToolPanelManager extends MultiLevelToolPanelManager
{
    public IE4StyleToolPanelManager()
    {
        super();
    }//public IE4StyleToolPanelManager()

    public IE4StyleToolPanelManager(int orientation)
    {
        super(orientation);
    }//public IE4StyleToolPanelManager(int orientation)

    /**
     * A full layout starts each panel at its preferred length along the bar and the level's size
     * across it, keeping its current position. A delta of 0 moves nothing.
     */
    protected void layoutLevel(int level, Rectangle bounds)
    {
        shiftPanel(level, 0, 0, bounds, false);
    }//protected void layoutLevel(
    
    protected void shiftPanel(int level, int index, int delta, Rectangle bounds)
    {
        shiftPanel(level, index, delta, bounds, true);
    }//protected void shiftPanel(int level, int index, int delta, Rectangle bounds)
    
    /**
     * Bounds are computed on copies and applied to the panels only after every adjustment is done.
     * With refDefaultSize, size stays null and the current bounds are the start.
     */
    protected void shiftPanel(
        int level,
        int index,
        int delta,
        Rectangle bounds,
        boolean refDefaultSize)
    {
        Vector levelPanels_ = getVisibleLevelPanels(level);

        Dimension size = !refDefaultSize ? getLevelSize(level, true) : null;
        int count = levelPanels_.size();
        if(count > 0)
        {
            Rectangle[] bounds_ = new Rectangle[count];
            for(int i = 0; i < count; i++)
            {
                VToolPanel p = (VToolPanel)levelPanels_.elementAt(i);
                bounds_[i] = refDefaultSize ?
                    new Rectangle(p.getLocation(), p.getSize()) :
                    (getOrientation() == HORIZONTAL ?
                        new Rectangle(
                            p.getLocation().x,
                            bounds.y,
                            p.getPreferredSize().width,
                            size.height) :
                        new Rectangle(
                            bounds.x,
                            p.getLocation().y,
                            size.width,
                            p.getPreferredSize().height));
            }//for(int i = 0; i < count; i++)
            shiftPanelsImpl(bounds_, level, index, delta, bounds);
            for(int i = 0; i < count; i++)
            {
                ((VToolPanel)levelPanels_.elementAt(i)).setBounds(bounds_[i]);
            }//for(int i = 0; i < count; i++)
        }//if(count > 0)
    }//protected void shiftPanel(...)

    protected void shiftPanelsImpl(
        Rectangle[] bounds,
        int level,
        int index,
        int delta,
        Rectangle containerBounds)
    {
        Vector levelPanels_ = getVisibleLevelPanels(level);
        // Orientation HORIZONTAL lays panels out along x; any other value lays them out along y.
        if(getOrientation() == HORIZONTAL)
        {
            hShiftPanelsImpl(levelPanels_, bounds, index, delta, containerBounds);
        }//if(getOrientation() == HORIZONTAL)
        else
        {
            vShiftPanelsImpl(levelPanels_, bounds, index, delta, containerBounds);
        }//else
    }//protected void shiftPanelsImpl(...)

    /**
     * index must lie within bounds. Panel 0 is always pinned to containerBounds.x, so a delta on
     * index 0 has no effect.
     */
    protected void hShiftPanelsImpl(
        Vector levelPanels,
        Rectangle[] bounds,
        int index,
        int delta,
        Rectangle containerBounds)
    {
        bounds[index].x += delta;
        bounds[0].x = containerBounds.x;

        int lastIdx = bounds.length - 1;
        // Each panel's width becomes the gap to the next panel, raised to its minimum if needed,
        // pushing the next panel along. Example: starts at 0 and 30 with a minimum of 50 give a
        // width of 50 and move the next panel to 50.
        for(int i = 0; i < lastIdx; i++)
        {
            Dimension min = ((VToolPanel)levelPanels.elementAt(i)).getMinimumSize();
            int oldWidth = bounds[i + 1].x - bounds[i].x;
            if(oldWidth < min.width)
            {
                bounds[i].width = min.width;
                bounds[i + 1].x = bounds[i].x + bounds[i].width;
            }//if(oldWidth < min.width)
            else
            {
                bounds[i].width = oldWidth;
            }//else
        }//for(int i = 0; i < lastIdx; i++)

        // The last panel fills up to containerBounds.width, but never below its minimum.
        Dimension min = ((VToolPanel)levelPanels.elementAt(lastIdx)).getMinimumSize();
        bounds[lastIdx].width = Math.max(
            containerBounds.width - bounds[lastIdx].x,
            min.width);
        // off is how far the last panel's right edge passes containerBounds.width. Each step moves
        // a panel left by off, keeps its right edge (the last panel keeps its width instead) and
        // shrinks the panel before it. off then
        // becomes that panel's shortfall below its minimum, and the loop continues while it is
        // positive. The loop never moves panel 0.
        int off = bounds[lastIdx].x - (containerBounds.width - bounds[lastIdx].width);
        for(int i = lastIdx; i > 0 && off > 0; i--)
        {
            bounds[i].x -= off;
            if(i < lastIdx)
            {
                bounds[i].width += off;
            }//if(i < lastIdx)
            bounds[i - 1].width = bounds[i].x - bounds[i - 1].x;

            min = ((VToolPanel)levelPanels.elementAt(i - 1)).getMinimumSize();
            off = min.width - bounds[i - 1].width;
        }//for(int i = lastIdx; i > 0; i--)
    }//protected void hShiftPanelsImpl(...)

    /**
     * Same algorithm as hShiftPanelsImpl, applied to y and height.
     */
    protected void vShiftPanelsImpl(
        Vector levelPanels,
        Rectangle[] bounds,
        int index,
        int delta,
        Rectangle containerBounds)
    {
        bounds[index].y += delta;
        bounds[0].y = containerBounds.y;

        int lastIdx = bounds.length - 1;
        for(int i = 0; i < lastIdx; i++)
        {
            Dimension min = ((VToolPanel)levelPanels.elementAt(i)).getMinimumSize();
            int oldHeight = bounds[i + 1].y - bounds[i].y;
            if(oldHeight < min.height)
            {
                bounds[i].height = min.height;
                bounds[i + 1].y = bounds[i].y + bounds[i].height;
            }//if(oldHeight < min.height)
            else
            {
                bounds[i].height = oldHeight;
            }//else
        }//for(int i = 0; i < lastIdx; i++)

        Dimension min = ((VToolPanel)levelPanels.elementAt(lastIdx)).getMinimumSize();
        bounds[lastIdx].height = Math.max(
            containerBounds.height - bounds[lastIdx].y,
            min.height);
        int off = bounds[lastIdx].y - (containerBounds.height - bounds[lastIdx].height);
        for(int i = lastIdx; i > 0 && off > 0; i--)
        {
            bounds[i].y -= off;
            if(i < lastIdx)
            {
                bounds[i].height += off;
            }//if(i < lastIdx)
            bounds[i - 1].height = bounds[i].y - bounds[i - 1].y;

            min = ((VToolPanel)levelPanels.elementAt(i - 1)).getMinimumSize();
            off = min.height - bounds[i - 1].height;
        }//for(int i = lastIdx; i > 0; i--)
    }//protected void vShiftPanelsImpl(...)
}
