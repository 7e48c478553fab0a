/*
 * Stores one series of single values, with a label for each point, in two parallel lists of equal
 * length. When a chart model is linked, point data comes from it and carries every series' value
 * for that row. Without one, point data holds only this series' value.
 */
package com.zalrizo.view.chart.model;

import java.util.ArrayList;

public class SimpleSeriesDataModel extends AbstractSeriesDataModel {

    /**
     * Values are boxed as Double; labelList_ holds the label at the same index.
     */
    protected ArrayList pointList_ = new ArrayList();
    protected ArrayList labelList_ = new ArrayList();

    protected SimpleChartDataModel chartModel_;

    private Object identifier;

    public SimpleSeriesDataModel(Object identifier) {
        this(identifier, null);
    }

    public SimpleSeriesDataModel(Object identifier, SimpleChartDataModel chartModel) {
        chartModel_ = chartModel;
        this.identifier = identifier;
    }

    public void setChartDataModel(SimpleChartDataModel chartModel) {
        chartModel_ = chartModel;
    }

    public double getCoordValueAt(int coordIndex, int pointIndex) {
        // Only coordinate 0 exists.
        if (coordIndex != 0)
            throw new IllegalArgumentException(
                    "Illegal coordIndex value. Series contains only 1 coord");

        return ((Double) pointList_.get(pointIndex)).doubleValue();
    }

    public Object getPointLabel(int pointIndex) {
        return labelList_.get(pointIndex);
    }

    public int getCoordCount() {
        return 1;
    }

    public int getPointCount() {
        return pointList_.size();
    }

    public Object getIdentifier() {
        return identifier;
    }

    public void addPoint(double value, Object label) {
        pointList_.add(new Double(value));
        labelList_.add(label);
    }

    public void removePoint(int idx) {
        // idx is an int, so ArrayList.remove(int) is chosen and removes by position.
        labelList_.remove(idx);
        pointList_.remove(idx);
    }

    public void changePoint(int idx, double newValue, Object label) {
        pointList_.set(idx, new Double(newValue));
        labelList_.set(idx, label);
    }

    public void clear() {
        pointList_.clear();
        labelList_.clear();
    }

    public IPointData getPointData(int pointIndex) {
        // With a linked chart model, this is the whole row across all series. Alone, it is a
        // single parameter named by this series' identifier, holding the stored Double.
        return (chartModel_ != null)
                ? chartModel_.getPointData(pointIndex)
                : new PointData(
                        Integer.valueOf(pointIndex),
                        new Object[]{identifier},
                        new Object[]{pointList_.get(pointIndex)});
    }
}
