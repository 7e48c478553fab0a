/*
 * Tracks which points a VP multi-graph viewer shows and tells change listeners when that set
 * changes. A render listener is attached to the underlying VantagePoint viewer when change
 * listeners are added and detached when the last one is removed. After each render it compares the
 * viewer's visible points with the cached set and fires the shared ChangeEvent only when they
 * differ. Point lookups for a screen position scan the viewer's chart objects directly.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.view.chart.IChartAreaInfoProvider;
import com.zalrizo.view.chart.model.IPointData;
import com.visualizeinc.vantagepoint.jdk12.jfc.ChartObject;
import com.visualizeinc.vantagepoint.jdk12.jfc.RenderEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.RenderListener;

import java.awt.Point;
import java.util.HashSet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

final class ChartAreaObserver implements IChartAreaInfoProvider {
	
	private final ChangeEvent changeEvent = new ChangeEvent(this);
	private final VPMultiGraphViewer viewer;
	private final RenderListener renderListener;
	/**
	 * Starts as an empty set, so the first render that reports any visible points counts as a
	 * change.
	 */
	private Iterable<IPointData> visiblePoints = new HashSet<IPointData>();
	private final EventListenerList listenerList = new EventListenerList();

	public ChartAreaObserver(VPMultiGraphViewer viewer) {
		this.viewer = viewer;
		renderListener = new RenderListener() {
			public void processRenderEvent(RenderEvent paEvent) {
				Iterable<IPointData> visiblePoints = ChartAreaObserver.this.viewer.getVisiblePoints();
				if (!ChartAreaObserver.this.visiblePoints.equals(visiblePoints)) {
					ChartAreaObserver.this.visiblePoints = visiblePoints;
					fireStateChanged();
				}
			}
		};
	}
	
	public IPointData getPointData(Point point) {
		IPointData pointData = null;
		// Every object is tested and later matches overwrite earlier ones, so the last chart
		// object containing the point wins; the result is null when none contains it.
		for (ChartObject chartObject : viewer.getChartObjects()) {
			if (chartObject.inside(point.x, point.y)) {
				pointData = viewer.getPointData(chartObject);
			}
		}
		return pointData;
	}

	public Iterable<IPointData> getVisiblePoints() {
		return visiblePoints;
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
		if (listenerList.getListenerCount() > 0) {
			setViewerHold(true);
			// The finally block releases the hold even if registration throws.
			try {
				viewer.getVPViewer().addRenderListener(renderListener);
			} finally {
				setViewerHold(false);
			}
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
		// The render listener is detached only once no change listener remains.
		if (listenerList.getListenerCount() == 0) {
			setViewerHold(true);
			try {
				viewer.getVPViewer().removeRenderListener(renderListener);
			} finally {
				setViewerHold(false);
			}
		}
	}

	private void fireStateChanged() {
		ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
		for (ChangeListener listener : listeners) {
			listener.stateChanged(changeEvent);
		}
	}
	
	private void setViewerHold(boolean hold) {
		viewer.setHold(hold);
	}

}
