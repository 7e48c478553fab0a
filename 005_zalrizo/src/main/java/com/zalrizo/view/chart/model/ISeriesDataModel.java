/*
 * Series of points in which each point has a value per coordinate, read by coordinate and point
 * index, plus labels, per-point labeled and selected flags, and listener registration.
 */
package com.zalrizo.view.chart.model;

public interface ISeriesDataModel 
{
    public int getCoordCount();
    public int getPointCount();
    /**
     * Coordinate index comes first, then point index; DefaultSeriesDataModel returns 0 for any
     * pair.
     */
    public double getCoordValueAt( int coordIndex, int pointIndex );
    public Object getIdentifier();
    public Object getLabel();
    public Object getCoordLabel( int coordIndex );
    public Object getPointLabel( int pointIndex );
    public boolean isLabeled(int pointIndex);
    public void setLabeled(int pointIndex, boolean labeled);
    public boolean isSelected(int pointIndex);
    public void setSelected(int pointIndex, boolean selected);
    
    /**
     * Model-based point data.
     * @param pointIndex Point index.
     * @return Model-based point data.
     */
    public IPointData getPointData( int pointIndex );
    
    public void addListener(ISeriesDataListener listener);
    
    public void removeListener(ISeriesDataListener listener);
}
