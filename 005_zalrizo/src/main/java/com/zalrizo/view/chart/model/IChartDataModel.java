/*
 * Describes a chart as an indexed sequence of series models with a label and a coordinate count,
 * and lets callers register change listeners and IChartLock objects.
 */
package com.zalrizo.view.chart.model;

public interface IChartDataModel {

    public int getSeriesDataModelCount();
    
    public ISeriesDataModel getSeriesDataModelAt( int index );
    
    public Object getLabel();
     
    public int getCoordCount();
    
    public void addListener(IChartDataListener listener);
    
    public void removeListener(IChartDataListener listener);
    
    public void registerLock( IChartLock lock );
    
    public void unregisterLock( IChartLock lock );
}
