/*
 * Keeps the horizontal scroll offset of two scroll panes in step: when either viewport changes,
 * its x position is copied to the other viewport, whose y position is kept. A "viewport" property
 * listener on each scroll pane moves the change listener from the old viewport to the replacement
 * one, and re-adds it only while the synchronizer is active. The constructor ends by calling
 * activate, which first aligns the second viewport to the first. When the target view is a
 * VFreezableTable with frozen columns, the position is passed to the table rather than to the
 * viewport.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.view.VFreezableTable;

import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpreadsheetScrollPaneSynchronizer implements ChangeListener {

	private JViewport firstViewport;

	private JViewport secondViewport;

	private boolean active;

	public SpreadsheetScrollPaneSynchronizer(JScrollPane first, JScrollPane second) {
		firstViewport = first.getViewport();
		secondViewport = second.getViewport();
		first.addPropertyChangeListener("viewport", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (firstViewport != null)
					firstViewport.removeChangeListener(SpreadsheetScrollPaneSynchronizer.this);
				// Fields are reassigned even while inactive, so a later activate binds to the
				// current viewports.
				firstViewport = (JViewport) event.getNewValue();
				if (firstViewport != null && active) {
					firstViewport.addChangeListener(SpreadsheetScrollPaneSynchronizer.this);
				}

			}
		});
		second.addPropertyChangeListener("viewport", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (secondViewport != null)
					secondViewport.removeChangeListener(SpreadsheetScrollPaneSynchronizer.this);
				secondViewport = (JViewport) event.getNewValue();
				if (secondViewport != null && active) {
					secondViewport.addChangeListener(SpreadsheetScrollPaneSynchronizer.this);
				}

			}
		});
		activate();
	}

	protected void setHorizontalViewportPosition(JViewport viewport, int xPosition) {
		if (viewport != null) {
			Point pos = viewport.getViewPosition();
			// Only x is replaced, so each pane keeps its own vertical offset.
			pos.x = xPosition;

			Component view = viewport.getView();

			// Frozen-column tables handle the position themselves; other views are positioned
			// directly on the viewport.
			if (view instanceof VFreezableTable && ((VFreezableTable) view).hasFrozenColumns()) {
				((VFreezableTable) view).setFrozenViewPosition(pos);
			} else {
				viewport.setViewPosition(pos);
			}
		}

	}

	public void stateChanged(ChangeEvent e) {
		if (active) {
			// Events from a viewport that has since been replaced match neither field and are
			// ignored.
			JViewport source = (JViewport) e.getSource();

			if (source == secondViewport) {
				setHorizontalViewportPosition(firstViewport, source.getViewPosition().x);

			} else if (source == firstViewport) {
				setHorizontalViewportPosition(secondViewport, source.getViewPosition().x);
			}
		}
	}

	protected void activate() {
		if (firstViewport != null)
			firstViewport.addChangeListener(this);
		if (secondViewport != null)
			secondViewport.addChangeListener(this);

		// Listeners are already attached but active is still false, so the change event from this
		// alignment is ignored by stateChanged.
		setHorizontalViewportPosition(secondViewport, firstViewport.getViewPosition().x);

		active = true;
	}

	protected void deactivate() {
		// The flag is cleared first, so events arriving while listeners are being removed do
		// nothing.
		active = false;
		if (firstViewport != null)
			firstViewport.removeChangeListener(this);
		if (secondViewport != null)
			secondViewport.removeChangeListener(this);
	}
}
