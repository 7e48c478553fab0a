/*
 * Series model of fixed size: the counts given to the constructor are reported back unchanged,
 * while coordinate values, identifier and point data come back as constants.
 */
package com.zalrizo.view.chart.model;

public class DefaultSeriesDataModel extends AbstractSeriesDataModel 
{
    private int coordCount_;    
    private int pointCount_;     
    
    public DefaultSeriesDataModel( int coordCount, int pointCount ) {
        this.coordCount_ = coordCount;
        this.pointCount_ = pointCount;
    }
   
    public int getCoordCount(){
        return this.coordCount_;
    }
    
    public int getPointCount(){
        return this.pointCount_;
    }
    
    /**
     * Ignores both indices, so out-of-range ones also yield 0.
     */
    public double getCoordValueAt( int coordIndex, int pointIndex ) {
        return 0;
    }
        
    public Object getIdentifier(){
        return "identifier";
    }
    
    public IPointData getPointData(int pointIndex) {
        return null;
    }
}
