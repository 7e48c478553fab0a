package com.zalrizo.util;

public class DefaultEqualComparator implements IEqualComparator
{
    private static final DefaultEqualComparator Instance_ =
        new DefaultEqualComparator();

    /**
     * Protected constructor: outside subclasses and the package, getInstance is the way to obtain
     * one.
     */
    protected DefaultEqualComparator()
    {
    }

    public static final DefaultEqualComparator getInstance()
    {
        return Instance_;
    }

    public boolean isEqual(Object o1, Object o2)
    {
        boolean retVal = false;
	// Identity or both null counts as equal, and exactly one null is unequal. checkEquality is
	// therefore only reached with two distinct non-null objects.
	if((o1 == o2) || ((null == o1) && (null == o2)))
	{
	    retVal = true;
	}
	else if(((null != o1) && (null == o2)) ||
	   ((null != o2) && (null == o1)))
	{
	    retVal = false;
	}
	else retVal = checkEquality(o1, o2);

	return retVal;
    }

    /**
     *  This is method, that check objects for equality.
     *  It could be redefined for specific classes.
     *  
     *  At this level this method compares objects
     *  using "equals" function.
     *
     *  @param o1 First object to equalize.
     *  @param o2 Second object to equalize.
     *
     *  @return true if objects are equal, false otherwise.
     */
    protected boolean checkEquality(Object o1, Object o2)
    {
        return o1.equals(o2);
    }
}
