/*
 * Holds a list of values in an ArrayList, filled from a collection, an iterator or an array in the
 * order given, with duplicates kept. Membership checks go through returnValueSet.
 */
package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * DefaultSelectedValue class provides a base implementation for
 * storing list of values, which is based on java.util.ArrayList.
 * 
 */
public class DefaultSelectedValue extends SelectedValue
{
    protected ArrayList values_;

    public DefaultSelectedValue()
    {
        values_ = new ArrayList();
    }

    public DefaultSelectedValue(Collection setOfValues)
    {
        values_ = new ArrayList(setOfValues);
    }

    public DefaultSelectedValue(Iterator setOfValues)
    {
        values_ = new ArrayList();
	while(setOfValues.hasNext())
	{
	    values_.add(setOfValues.next());
	}
    }

    public DefaultSelectedValue(Object[] values)
    {
        values_ = new ArrayList();
	for(int i = 0; i < values.length; ++i)
	{
	    values_.add(values[i]);
	}
    }

    /**
     * Searches whatever returnValueSet returns rather than values_ directly, so a subclass that
     * overrides that method changes what is searched.
     */
    public boolean contains(Object elem)
    {
        return returnValueSet().contains(elem);
    }
    
    protected ArrayList returnValueSet()
    {
        return values_;
    }
}
