package com.zalrizo.util;

import java.util.Comparator;

/**
 * Standard extension of Comparator interface.
 */
public interface IComparator extends Comparator
{
}
