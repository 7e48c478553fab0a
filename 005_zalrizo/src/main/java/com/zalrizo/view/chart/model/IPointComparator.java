/*
 * Compares two IPointData instances and reports their order as an int.
 */
package com.zalrizo.view.chart.model;

public interface IPointComparator  {
       
    public int compare( final IPointData left, final IPointData right );
}
