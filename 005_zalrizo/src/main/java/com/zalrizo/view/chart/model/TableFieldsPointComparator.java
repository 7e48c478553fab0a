/*
 * Orders chart points field by field, following an IFieldSortingCondition. The first field whose
 * values differ decides the result, and that field's sorting direction can reverse it. A null
 * value sorts before a non-null one, and values that are not Comparable are compared by their
 * toString form. With a null condition, every pair compares equal.
 */
package com.zalrizo.view.chart.model;

/**
 * Point comparator that sorts points according to the specified fields in 
 * specified order.
 *
 * @see IFieldSortingCondition
 */

public class TableFieldsPointComparator implements IPointComparator
{
    protected IFieldSortingCondition condition_;
    
    public TableFieldsPointComparator(IFieldSortingCondition theCondition)
    {
        condition_ = theCondition;
    }

    public IFieldSortingCondition getFieldSortingCondition()
    {
        return condition_;
    }
    
    public int compare( IPointData p1, IPointData p2 )
    {
        if( condition_ != null )
        {
            int fieldCount = condition_.getFieldCount();
            for( int i=0; i!=fieldCount; ++i )
            {
                Object fieldId = condition_.getFieldIdentifierAt( i );
                
                Comparable v1 = extractValue( p1, fieldId );
                Comparable v2 = extractValue( p2, fieldId );
                
                int dir = condition_.getSortingDirection( fieldId );
                
                int comparisonResult = 0;
                if( v1 != null && v2 != null )
                    comparisonResult = v1.compareTo( v2 );
                else if( v1 == null && v2 != null )
                    comparisonResult = -1;
                else if( v2 == null && v1 != null )
                    comparisonResult = +1;
                
                if( comparisonResult != 0 )
                    return (dir == 0)^(comparisonResult > 0) ? -1 : +1;
            }
        }
        return 0;
    }

    /**
     * Converts a non-null value that is not Comparable to its String so compareTo can be called.
     * Null passes through unchanged.
     */
    protected Comparable extractValue( IPointData p, Object id )
    {
        Object value = p.getParameterValue( id );
        if( value != null && !(value instanceof Comparable) )
            value = value.toString();
        return (Comparable)value;
    }

    /**
     * Two comparators are equal when their conditions are both null or are equal by equals.
     */
    public boolean equals( Object obj )
    {
        if( !(obj instanceof TableFieldsPointComparator) )
            return false;
        IFieldSortingCondition other = ((TableFieldsPointComparator)obj).condition_;
        return condition_ == null ? other == null : condition_.equals( other );
    }

}
