/*
 * Holds the static findIf, a filter over JGL containers; the private constructor keeps the class
 * from being instantiated.
 */
package com.zalrizo.util;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.UnaryPredicate;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Algorithms over JGL containers.
 */
public class Algorythms
{
    private Algorythms()
    {
    }

    /**
     * @return the elements of the container for which the predicate holds, in the container's
     *         order (a snapshot)
     */
    public static Enumeration findIf(Container container, UnaryPredicate predicate)
    {
        // A null container gives an empty enumeration instead of an exception.
        if (container == null)
        {
            return Collections.enumeration(Collections.emptyList());
        }
        // Matches are copied into a Vector, so changes to the container after the call do not
        // affect the result.
        Vector<Object> found = new Vector<Object>();
        for (Enumeration elements = container.elements(); elements.hasMoreElements();)
        {
            Object element = elements.nextElement();
            if (predicate.execute(element))
            {
                found.add(element);
            }
        }
        return found.elements();
    }
}
