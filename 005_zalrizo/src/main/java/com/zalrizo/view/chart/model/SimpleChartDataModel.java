/*
 * Holds a table of single-value series, where each point is a row and each series a column.
 * pointIds_ maps each point identifier to its row index, which is shared by every series. addPoint
 * and removePoint therefore update all series at the same index and then fire an event.
 * getPointData gathers one row across all series for a SimpleSeriesDataModel linked back to this
 * model.
 */
package com.zalrizo.view.chart.model;

import java.util.ArrayList;

public class SimpleChartDataModel extends AbstractChartDataModel {

    private Object label;

    protected SimpleSeriesDataModel[] series_;
    /**
     * Row index of each point identifier: a position in this list is the point's index in every
     * series.
     */
    protected ArrayList pointIds_ = new ArrayList();

    /**
     * Stays 1 when the model is built with no series.
     */
    private int coordCount = 1;

    public SimpleChartDataModel(Object label, SimpleSeriesDataModel[] series) {
        // All series must report the same coordinate count, which is set by the first one.
        if (series.length > 0) {
            coordCount = series[0].getCoordCount();

            for (int i = 1; i < series.length; i++) {
                if (series[i].getCoordCount() != coordCount) {
                    throw new IllegalArgumentException("Series number " + i + " differes from other series in a coordinate count");
                }
            }
        }
        // These series are not linked back to this model; only addSeries calls setChartDataModel.
        this.label = label;
        series_ = series;
    }

    public int getCoordCount() {
        return coordCount;
    }

    public int getSeriesDataModelCount() {
        return series_.length;
    }

    public ISeriesDataModel getSeriesDataModelAt(int index) {
        return series_[index];
    }

    public Object getLabel() {
        return label;
    }

    public void addPoint(Object id, double[] coords, Object label) {
        // Each series holds one value per point, so coords[i] goes into series i.
        if (coords.length != series_.length)
            throw new IllegalArgumentException(
                    "Series count and coordinates count should be same.");

        int idx = pointIds_.indexOf(id);

        // A known id updates its row in place and keeps its index.
        if (idx != -1) {
            for (int i = 0; i != series_.length; i++)
                series_[i].changePoint(idx, coords[i], label);

            firePointChanged(idx);
        }
        else {
            // A new id is appended at the end. For example, with ids [a, b], id c gets index 2.
            idx = pointIds_.size();

            for (int i = 0; i != series_.length; i++)
                series_[i].addPoint(coords[i], label);

            pointIds_.add(id);
            firePointChanged(idx);
        }
    }

    public void removePoint(Object id) {
        int idx = pointIds_.indexOf(id);

        if (idx != -1) {
            // Later rows shift down by one, so their indices change. An unknown id is ignored and
            // no event is fired.
            for (int i = 0; i != series_.length; i++)
                series_[i].removePoint(idx);

            pointIds_.remove(idx);
            firePointChanged(idx);
        }
    }

    public void clear() {
        for (int i = 0; i != series_.length; i++)
            series_[i].clear();

        pointIds_.clear();
        fireDataChanged();
    }

    protected IPointData getPointData(int pointIndex) {
        // Builds one row. Parameter i is named by series i's identifier, and its value is that
        // series' coordinate 0 at pointIndex, boxed as a Double. The point's identifier is the row
        // index, also boxed.
        int columnCount = series_.length;
        Object[] parameterIdentifiers = new Object[columnCount];
        Object[] parameterValues = new Object[columnCount];

        for (int columnIndex = 0; columnIndex != columnCount; columnIndex++) {
            parameterIdentifiers[columnIndex] = series_[columnIndex].getIdentifier();
            parameterValues[columnIndex] = new Double(series_[columnIndex]
                    .getCoordValueAt(0, pointIndex));
        }

        return new PointData(pointIndex, parameterIdentifiers, parameterValues);
    }

    public void addSeries(SimpleSeriesDataModel series) {
        if (series == null) {
            throw new IllegalArgumentException("Series cannot be null");
        }
        
        // A series already present is ignored. Otherwise it is linked to this model and the array
        // is copied into one that is one element longer.
        if (getIndexOfElementInArray(series, series_) < 0) {
            series.setChartDataModel(this);
            
            SimpleSeriesDataModel[] modelArray = series_;
            series_ = new SimpleSeriesDataModel[modelArray.length + 1];
            System.arraycopy(modelArray, 0, series_, 0, modelArray.length);
            series_[series_.length - 1] = series;
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(getClass().getName());

        buffer.append(" [ columnCount: ").append(getSeriesDataModelCount());
        // For example, two series and three points give "<class name> [ columnCount: 2, rowCount:
        // 3 ]".
        buffer.append(", rowCount: ").append(pointIds_.size());
        buffer.append(" ]");

        return buffer.toString();
    }
}
