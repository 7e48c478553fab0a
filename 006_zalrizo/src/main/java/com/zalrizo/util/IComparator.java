package com.zalrizo.util;

import java.util.Comparator;

/**
 * Standard extension of Comparator interface.
 */
public interface IComparator<T> extends Comparator<T>
{
}
