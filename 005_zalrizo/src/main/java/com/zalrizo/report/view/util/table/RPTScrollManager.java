/*
 * Remembers a scroll position for a scroll pane and puts it back when the pane is showing and its
 * data is ready. Change listeners on both scroll bar models record each scroll into scrollPoint,
 * and a property listener follows scroll bars that are replaced on the pane. A hierarchy listener
 * activates or deactivates the manager when showing changes. setDataReady drives the same cycle:
 * turning data off detaches the listeners, and turning it back on restores the point and
 * reattaches them.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.VFreezableTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RPTScrollManager implements PropertyChangeListener, ChangeListener {
    protected JScrollPane scrollPane_;
    private Point scrollPoint;
    /**
     * Starts true, so a showing pane counts as active until setDataReady(false) is called.
     */
    private boolean dataReady = true;
    /**
     * The scroll bars whose models currently carry this listener; both are null after deactivate.
     */
    private JScrollBar horizontalScrollBar;
    private JScrollBar verticalScrollBar;

    public RPTScrollManager(JScrollPane scrollPane) {
        this.scrollPane_ = scrollPane;
        scrollPane.addPropertyChangeListener(this);
		scrollPane.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
				   if (isActive())
					   activate();
				   else
					   deactivate();
				}
			}
		});
    }

	public void setScrollPoint(Point newScrollPoint_) {
		if (newScrollPoint_ != null) {
			// The point is copied, so later changes to the caller's Point don't move the stored
			// position; null is ignored and the previous point is kept.
			this.scrollPoint = new Point(newScrollPoint_);
			restoreScrolling();
		}
	}

    public Point getScrollPoint() {
    	return this.scrollPoint;
    }
    
    /**
     * @invocation
     * @design Reattach the listener whenever the scrollbars are replaced.
     * @invocation_end
     */
    protected JScrollBar reattachScrollBarListener(JScrollBar oldScrollBar, JScrollBar newScrollBar) {
		// Removing from the old model before adding to the new one means that calling this again
		// with the same bar leaves exactly one registration, so repeated activation doesn't double
		// the listener.
		if (oldScrollBar != null)
        	oldScrollBar.getModel().removeChangeListener(this);
		if (newScrollBar != null)
			newScrollBar.getModel().addChangeListener(this);
		return newScrollBar;
	}
    
    public void activate() {
		// When the view's freezable parts aren't installed yet, activation is retried once on a
		// later event-queue pass, without checking readiness again.
		if (isViewReady()) {
			activateImpl();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					activateImpl();
				}
			});
		}
	}
    
    protected void activateImpl() {
    	// Restoring runs before these listeners are attached, so on a fresh activation the values
    	// it sets are not fed back into storeScrolling.
    	restoreScrolling();
		horizontalScrollBar = reattachScrollBarListener(horizontalScrollBar, scrollPane_.getHorizontalScrollBar());
	    verticalScrollBar = reattachScrollBarListener(verticalScrollBar, scrollPane_.getVerticalScrollBar());
    }
    
    public void deactivate() {
    	horizontalScrollBar = reattachScrollBarListener(horizontalScrollBar, null);
	    verticalScrollBar = reattachScrollBarListener(verticalScrollBar, null);
    }
    
    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        // Listeners are detached before the flag drops and attached after it rises, because the
        // restore inside activation checks isActive, which reads the flag. Setting the same value
        // twice does nothing.
        if(isDataReady() && !dataReady)
            deactivate();
        boolean oldValue = this.dataReady;
        this.dataReady = dataReady;
        if(!oldValue && dataReady)
            activate();
    }

    protected boolean isActive() {
        return scrollPane_.isShowing() && isDataReady();
    }

    protected void restoreScrolling() {
        // Restores only when the view is a VFreezableTable; for other views the stored point stays
        // unused.
        if (isActive() && scrollPoint != null && scrollPane_.getViewport().getView() instanceof VFreezableTable)
            applyScrollPosition((VFreezableTable) scrollPane_.getViewport().getView(), scrollPoint);
    }

    protected void storeScrolling() {
        // Records the raw scroll bar values, including for tables with frozen areas.
        if (isActive() && isViewReady())
            scrollPoint = new Point(scrollPane_.getHorizontalScrollBar().getValue(), scrollPane_.getVerticalScrollBar().getValue());
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("verticalScrollBar".equals(evt.getPropertyName()))
        	verticalScrollBar = reattachScrollBarListener(verticalScrollBar, ((JScrollPane) evt.getSource()).getVerticalScrollBar());
        else if ("horizontalScrollBar".equals(evt.getPropertyName()))
        	horizontalScrollBar = reattachScrollBarListener(horizontalScrollBar, ((JScrollPane) evt.getSource()).getHorizontalScrollBar());
    }

    private void applyScrollPosition(JTable table, Point scrollPoint_) {
        int x = scrollPoint_.x;
        int y = scrollPoint_.y;

		// With frozen columns, x becomes the table's excluded-area width instead of a scroll bar
		// value; the y value follows the same rule when there are frozen rows.
		if (table instanceof VFreezableTable && ((VFreezableTable) table).hasFrozenColumns()) {
			((VFreezableTable) table).setExcludedAreaWidth(x);
		} else {
			// Validating first brings the viewport extent and view size up to date, so setValues
			// gets the laid-out sizes as extent and maximum, with 0 as the minimum.
			scrollPane_.validate();
            int extent = scrollPane_.getViewport().getExtentSize().width;
            int range = scrollPane_.getViewport().getViewSize().width;
			scrollPane_.getHorizontalScrollBar().setValues(x, extent, 0, range);
		}

		if (table instanceof VFreezableTable && ((VFreezableTable) table).hasFrozenRows()) {
			((VFreezableTable) table).setExcludedAreaHeight(y);
		} else {
			scrollPane_.validate();
            int extent = scrollPane_.getViewport().getExtentSize().height;
            int range = scrollPane_.getViewport().getViewSize().height;
			scrollPane_.getVerticalScrollBar().setValues(y, extent, 0, range);
		}
	}

	public final void stateChanged(ChangeEvent e) {
		storeScrolling();
	}
	
	protected boolean isViewReady() {
		// A view that isn't a VFreezableTable always counts as ready.
		Component view = scrollPane_.getViewport().getView();
		return !(view instanceof VFreezableTable) || ((VFreezableTable) view).areFreezableComponentsInstalled();
	}
}
