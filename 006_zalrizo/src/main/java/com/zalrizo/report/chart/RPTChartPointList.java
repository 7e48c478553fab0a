package com.zalrizo.report.chart;

import com.zalrizo.util.ArrayMap;

/**
 * A collection that holds all chart points that should be represented visually in a chart.  This class is used
 * on the chart element.
 * <p>
 * This is the core chart model which can't be changed by external input.
 *
 */
public class RPTChartPointList
    implements
               IRPTChartPointList
{
// ====================================== Member Declaration =======================================

    /* The point objects in this list, keyed by point identifier. */
    private ArrayMap chartPoints_ = new ArrayMap();

// ==================== Implementation of IChartPointList interface ====================================

    /**
     * {@inheritDoc}
     */
    public int getCoordinateCount()
    {
        // Returns the number of points, not coordinates per point.
        return chartPoints_.size();
    }

    /**
     * {@inheritDoc}
     */
    public IRPTChartPoint getChartPoint(Object identifier)
    {
        return (IRPTChartPoint) chartPoints_.get(identifier);
    }

    /**
     * {@inheritDoc}
     */
    public IRPTChartPoint getChartPointAt(int pointIndex)
    {
        return (IRPTChartPoint) chartPoints_.get(pointIndex);
    }

    /**
     * {@inheritDoc}
     */
    public int getIndexOfChartPoint(IRPTChartPoint chartPoint)
    {
        // The point is located by its identifier, so another point object with the same identifier
        // gives the same index.
        return chartPoints_.indexOfKey(chartPoint.getIdentifier());
    }

// ======================== Protected methods ========================================================

    /**
     * Adds a chart point to this data list.  If the chart point is already present in
     * the list then it is updated.
     *
     * @param chartPoint the chart point to either add or update in this list.
     *
     * @return true if the point was actually added to the list, but false if it was updated.
     */
    protected boolean placeChartPoint(IRPTChartPoint chartPoint)
    {
        // Stays false when an existing identifier is replaced. The builder uses this to choose
        // between ACTION_POINT_ADDED and ACTION_POINT_CHANGED.
        boolean result = false;
        //Get the id of the given chart point
        Object identifier = chartPoint.getIdentifier();
        //Check if the point is already in the list
        int index = chartPoints_.indexOfKey(identifier);
        //Check if the index is valid
        if (index >= 0)
        {
            //If the index is valid then replace the existing point with the new one.
            chartPoints_.put(identifier, chartPoint);
        }
        else
        {
            //If the index is not valid, then add the data
            chartPoints_.add(identifier, chartPoint);
            //The add operation succeeded
            result = true;
        }
        // Returns true only when a new identifier was added.
        return result;
    }

    /**
     * Removes the point at the specified index from this list of points.
     *
     * @param index the index of a point to remove.  The index must be a non-negative value
     *        less than the total number of points in this list.
     *
     */
    protected void removeChartPointAt(int index)
    {
        // No event is fired here. The builder fires the chart events for list changes.
        chartPoints_.remove(index);
    }

    /**
     * Removes a chart point with a given identifier from this list.
     *
     * @param chartPointId the identifier of a chart point.
     */
    protected void removeChartPoint(Object chartPointId)
    {
        // No event is fired here. The builder checks that the point exists and fires
        // ACTION_POINT_REMOVED itself.
        chartPoints_.remove(chartPointId);
    }

    /**
     * Removes all of the chart points from this list.  After this method is called,
     * the size of this list will be zero.
     */
    protected void removeAllChartPoints()
    {
        // Clears the list silently, with no removal events.
        chartPoints_.clear();
    }
}
