package com.zalrizo.view.table;

import com.zalrizo.view.VTable;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.JTableHeader;

/**
 * Shows Table Header when mouse over the related area.
 * 
 * 
 */
public class TableHeaderAutoShower extends MouseAdapter
		implements HierarchyListener, PropertyChangeListener {
	/** Height of the area that cause show of the table header. */
	private static final int sensitiveAreaHeight = 8;
	/** Delay before showing the table header. */
	private static final int showDelay = 1000;
	/** Header to show. */
	private JTableHeader tableHeader;
	/** Parent viewport for the tracked table. */
	private JViewport viewport;
	/** Flag indicates that table header should be auto shown. */
	private boolean autoShow;
	/** Timer for show task. */
	private Timer showTimer;
	/** Timer for hide task. */
	private Timer hideTimer;
	/** Last mouse position, checked when the show timer fires. */
	private Point lastMousePoint;

	/**
	 * Listens on the table, its header and its enclosing viewport. The viewport is looked up again
	 * whenever the table is re-parented.
	 */
	public TableHeaderAutoShower(VTable table) {
		updateHeader(table.getTableHeader(), table.getAutoShowTableHeader());
		table.addPropertyChangeListener(this);
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		// tableHeader is used here, so the table must already have a header when this is
		// constructed.
		viewport = (JViewport) SwingUtilities
				.getAncestorOfClass(JViewport.class, tableHeader.getTable());
		if (viewport != null) {
			viewport.addMouseListener(this);
			viewport.addMouseMotionListener(this);
		}
		table.addHierarchyListener(this);
	}

	/**
	 * Updates table header information.
	 * 
	 * @param value
	 * @param newAutoShow
	 */
	private void updateHeader(JTableHeader value, boolean newAutoShow) {
		// Each update drops the old show timer and header listener, so a replaced header is not
		// tracked twice.
		if (showTimer != null) {
			showTimer.stop();
			showTimer = null;
		}
		if (tableHeader != null)
			tableHeader.removeMouseListener(this);
		tableHeader = value;
		autoShow = newAutoShow;
		// The show timer and header listener exist only while auto-show is on and the header is
		// hidden; without the timer, mouse moves cannot show the header.
		if (shouldAutoShow()) {
			if (tableHeader != null)
				tableHeader.addMouseListener(this);
			showTimer = new Timer(showDelay, new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Re-checks the latest mouse point, so the header shows only if the pointer is
					// still in the strip after the delay. Stopping the timer makes it fire once.
					setHeaderVisible(isInSensitiveArea(lastMousePoint));
					showTimer.stop();
				}
			});
		}
	}

	/**
	 * @return <code>true</code> if header should be auto shown.
	 */
	private boolean shouldAutoShow() {
		return tableHeader != null && !tableHeader.isVisible() && autoShow;
	}

	/**
	 * Sets table header visibility status.
	 * 
	 * @param b
	 */
	private void setHeaderVisible(boolean b) {
		if (tableHeader != null)
			((VTable) tableHeader.getTable()).setShowHeader(b);
	}

	/**
	 * @param aPoint
	 * @return <code>true</code> if the given point is located in the sensitive area.
	 */
	protected boolean isInSensitiveArea(Point aPoint) {
		// The strip is the top 8 pixels of the viewport, measured in viewport coordinates.
		return aPoint != null && aPoint.y >= 0 && aPoint.y < sensitiveAreaHeight
				&& aPoint.x >= 0 && aPoint.x < viewport.getWidth();
	}

	/**
	 * Schedules header hide.
	 */
	private void scheduleHide() {
		if (hideTimer == null) {
			// Created once and restarted, so repeated exits push the hide back by 500 ms instead
			// of stacking timers.
			hideTimer = new Timer(500, new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					setHeaderVisible(false);
					hideTimer.stop();
				}
			});
		}
		hideTimer.restart();
	}

	public void propertyChange(PropertyChangeEvent event) {
		if ("tableHeader".equals(event.getPropertyName()))
			updateHeader((JTableHeader) event.getNewValue(), autoShow);
		else if ("autoShowTableHeader".equals(event.getPropertyName()))
			updateHeader(tableHeader, ((Boolean) event.getNewValue())
					.booleanValue());
	}

	public void mouseEntered(MouseEvent e) {
		if (!autoShow)
			return;
		// Re-entering cancels a pending hide.
		if (hideTimer != null)
			hideTimer.stop();
	}

	public void mouseExited(MouseEvent e) {
		if (!autoShow)
			return;
		if (showTimer != null)
			showTimer.stop();
		scheduleHide();
	}

	public void mouseMoved(MouseEvent e) {
		if (!autoShow)
			return;
		if (showTimer != null) {
			if (e.getComponent() instanceof JTable
					|| e.getComponent() instanceof JViewport) {
				// Points from the table are converted to viewport coordinates, so both sources are
				// tested against the same strip.
				lastMousePoint = e.getComponent() instanceof JTable
						? SwingUtilities.convertPoint(e.getComponent(), e
								.getPoint(), viewport)
						: e.getPoint();
				if (isInSensitiveArea(lastMousePoint)) {
					if (!tableHeader.isVisible())
						showTimer.restart();
				} else {
					scheduleHide();
				}
			}

		}
	}

	public void hierarchyChanged(HierarchyEvent e) {
		// Only a parent change can move the table into another viewport.
		if (e.getID() != HierarchyEvent.HIERARCHY_CHANGED
				|| (e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0)
			return;
		JViewport newViewport = (JViewport) SwingUtilities
				.getAncestorOfClass(JViewport.class, e.getComponent());
		if (this.viewport != newViewport) {
			if (this.viewport != null) {
				this.viewport.removeMouseListener(this);
				this.viewport.removeMouseMotionListener(this);
			}
			this.viewport = newViewport;
			if (this.viewport != null) {
				this.viewport.addMouseListener(this);
				this.viewport.addMouseMotionListener(this);
			}
		}
	}
}
