/*
 * Ordered list of field identifiers, each with a direction given by one of the two constants
 * below.
 */
package com.zalrizo.view.chart.model;

public interface IFieldSortingCondition {  
    public final static int SORTING_ASCENDING  = 0;
    public final static int SORTING_DESCENDING = 1;
    
    public int getFieldCount();
    
    public Object getFieldIdentifierAt( int index );
    
    public int getSortingDirection( Object fieldId );
}
