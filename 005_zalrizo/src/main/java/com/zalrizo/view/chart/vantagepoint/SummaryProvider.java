/*
 * Sums the numeric values of tracked fields over the point data behind the chart objects the graph
 * currently reports. It publishes the totals through an IValueProvider backed by values_. Tracking
 * starts in setProperties, which collects the formatter's keys and subscribes to model changes and
 * render events. Model changes always trigger a recalculation, and render events do so only when
 * the set of chart objects has changed. Each recalculation is handed to a
 * DelayedChartActionProcessor that runs doRecalculate.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.view.chart.ITrackingProperties;
import com.zalrizo.view.chart.VChartUtilityFunctions;
import com.zalrizo.view.chart.model.ChartDataEvent;
import com.zalrizo.view.chart.model.DelayedChartActionProcessor;
import com.zalrizo.view.chart.model.IChartDataListener;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.presentation.PresentationUtil;
import com.visualizeinc.vantagepoint.jdk12.jfc.ChartObject;
import com.visualizeinc.vantagepoint.jdk12.jfc.RenderEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.RenderListener;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides summary values of data fields over the chart objects of the viewer.
 */
final class SummaryProvider extends AbstractAnnotationController 
		implements IChartDataListener, RenderListener {
	private static final Double ZERO = new Double(0);
	private final VPMultiGraphViewer graph_;
	private final IValueProvider valueProvider_;
	/**
	 * A set, so a presentation key listed more than once is summed only once.
	 */
	private final Collection trackedKeys_ = new HashSet();
    private final DelayedChartActionProcessor actionProcessor_ = new DelayedChartActionProcessor();
    private final Runnable recalculateTask_;
    private final Map values_ = new HashMap();
    
    private Iterable chartObjects_ = Collections.emptyList();

    public SummaryProvider(VPMultiGraphViewer graph) {
		super(graph.getVPViewer());
		
		graph_ = graph;
		
		recalculateTask_ = new Runnable() {
			public void run() {
				doRecalculate();
			}
		};
		
		valueProvider_ = new IValueProvider() {
			public Object getValue(Object field) {
				// Yields null for a key with no field metadata or one that was never tracked.
				return values_.get(field);
			}
		};
	}
    
	// IChartDataListener
	public void processChartDataEvent(ChartDataEvent event) {
		recalculate();
	}
	
	// RenderListener
    public void processRenderEvent(RenderEvent event) { 
        Iterable chartObjects = graph_.getChartObjects();
        // Compares with equals against the last stored iterable, so repeated renders of the same
        // objects cause no recalculation.
        if (!chartObjects_.equals(chartObjects)) {
        	chartObjects_ = chartObjects;
        	recalculate();
        }
    }
	
	// AbstractAnnotationController
	protected void setProperties(ITrackingProperties properties) {
		super.setProperties(properties);
		// Nothing is registered unless the annotation is visible and a formatter exists.
		if (properties.isVisible() && formatter_ != null) {
			String[] keys = formatter_.getKeyIdentifiers();
			for (int i = 0; i < keys.length; i++)
				trackedKeys_.add(PresentationUtil.getPresentation(keys[i]));
			graph_.getModel().registerLock(actionProcessor_);
			graph_.getModel().addListener(this);
			viewer_.addRenderListener(this);
			recalculate();
		}
	}
	
	protected void recalculate() {
		actionProcessor_.invoke(recalculateTask_);
	}
	
	protected void doRecalculate() {
		// A set, so chart objects that map to the same point data contribute it only once.
		Set selected = new HashSet();
		
		Iterable it = chartObjects_;
		for (Iterator iter = it.iterator(); iter.hasNext();) {
			ChartObject obj = (ChartObject) iter.next();
			IPointData data = graph_.getPointData(obj);
			if (data != null)
				selected.add(data);
		}
		
		for (Iterator iter = trackedKeys_.iterator(); iter.hasNext();) {
			Object key = iter.next();
			
			// Fields unknown to the graph get null instead of a total.
			if (graph_.getFieldMetaData(key) == null)
				values_.put(key, null);
			else {
			    // calculate summary
			    values_.put(key, ZERO);
				for (Iterator iter2 = selected.iterator(); iter2.hasNext();) {
					IPointData point = (IPointData) iter2.next();
					
					double value = VChartUtilityFunctions.extractNumericValue(
									key, point);
					// NaN values are skipped: values 2, NaN and 3 give 5.0, and no points at all
					// give 0.
					if (Double.isNaN(value))
						continue;
					
					Double result = (Double) values_.get(key);
					values_.put(key, result.doubleValue() + value);
				}
			}
		}
		
		updateValue(valueProvider_);
	}
}
