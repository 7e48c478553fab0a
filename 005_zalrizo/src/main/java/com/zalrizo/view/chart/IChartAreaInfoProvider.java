package com.zalrizo.view.chart;

import com.zalrizo.view.chart.model.IPointData;

import java.awt.Point;

import javax.swing.event.ChangeListener;

/**
 * Maps screen pixels to chart points. Listeners are added and removed through the standard
 * ChangeListener interface.
 */
public interface IChartAreaInfoProvider {
    /**
     * Gets all visible points
     * @return visible points
     */
    Iterable<IPointData> getVisiblePoints();
    
    /**
     * Gets point data close to the given pixel.
     * @param theApproximatePoint pixel point
     * @return point data relating to the approximate point
     */
    IPointData getPointData(Point theApproximatePoint);
    
    void addChangeListener(ChangeListener listener);
    void removeChangeListener(ChangeListener listener);
}
