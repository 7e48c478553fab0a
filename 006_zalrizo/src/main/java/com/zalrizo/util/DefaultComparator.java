package com.zalrizo.util;

/**
 * Default implementation of IComparator interface. Basic idea is very simple, just create this
 * object and that is all. If object has implemented Comparable interface it is used, in other case
 * toString differences will be used. In case that one of object is null (in pair (an empty string)
 * vs (null)) is returned that as greater will be consideran non empty string
 * 
 */
public class DefaultComparator<T> implements IComparator<T>
{
    public int compare(T o1, T o2)
    {
        int res;
        // Null sorts before any non-null value, and two nulls are equal, so compare("", null)
        // gives 1.
        if ((o1 == null) || (o2 == null))
        {
            res = (o1 != null) ? 1 : (o2 != null) ? -1 : 0;
        }
        else if ((o1.getClass() == o2.getClass()) && (o1 instanceof Comparable))
        {
            // Comparable is used only when both objects have exactly the same class. Otherwise,
            // even for subclasses, toString order decides.
            Comparable cmp = (Comparable)o1;
            res = cmp.compareTo(o2);
        }
        else res = o1.toString().compareTo(o2.toString());

        return res;
    }
}
