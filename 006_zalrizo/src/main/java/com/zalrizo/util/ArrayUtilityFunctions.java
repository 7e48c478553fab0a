package com.zalrizo.util;

import java.util.Comparator;

/**
 * ArrayUtilityFunctions: functions to find the greatest or smallest element of an array.
 */

public class ArrayUtilityFunctions {
    /**
     * Shared comparator used when a null comparator is passed.
     */
    private static final Comparator DEFAULT_COMPARATOR = new DefaultComparator();

    /**
     * Returns the value of element of an array which has greatest value.
     * In case of two or more equal elements the first elements is returned.
     *
     * @param values The array which contains elements from which max value
     *               must be found.
     * @return The max value
     * @throws IllegalArgumentException if array is null or zero-length.
     */
    /**
     * @return a new array of the length, filled with zeros
     */
    public static double[] doubleArray( int length ) {
        return new double[ length ];
    }

    /**
     * @return a new array of the length, filled with nulls
     */
    public static String[] stringArray( int length ) {
        return new String[ length ];
    }

    public static <T extends Object & Comparable<? super T>> T max( T[] values ) {
        // A null or empty array is rejected; the message shows "values=null" for null.
        if ( values == null || values.length == 0 ) {
            throw new IllegalArgumentException( "values=" + values );
        }

        // Starts from the first element. The strict comparison keeps the earliest of equal maxima,
        // e.g. {3, 5, 5} returns the 5 at index 1.
        T candidate = values[0];
        for ( int i = 1; i < values.length; ++i ) {
            // A null element at index 1 or later throws NullPointerException.
            if ( values[i].compareTo( candidate ) > 0 ) {
                candidate = values[i];
            }
        }

        return candidate;
    }

    /**
     * Returns the value of element of an array which has smallest value.
     * In case of two or more equal elements the first elements is returned.
     *
     * @param values The array which contains elements from which smallest value
     *               must be found.
     * @return The smallest value
     * @throws IllegalArgumentException if array is null or zero-length.
     */
    public static <T extends Object & Comparable<? super T>> T min( T[] values ) {
        if ( values == null || values.length == 0 ) {
            throw new IllegalArgumentException( "values=" + values );
        }

        T candidate = values[0];
        for ( int i = 1; i < values.length; ++i ) {
            // Strict less-than keeps the earliest of equal minima.
            if ( values[i].compareTo( candidate ) < 0 ) {
                candidate = values[i];
            }
        }
        return candidate;
    }

    /**
     * Returns the value of element of an array which is greatest according to
     * Comparator.
     * In case of two or more equal elements the first elements is returned.
     * @param values The array which contains elements from which max value
     *               must be found.
     * @param comp The comparator. May be null. In this case default comparator will be used.
     * @return The max value
     * @throws IllegalArgumentException if array is null or zero-length.
     */
    public static <T> T max( T[] values, /*@Nullable*/ Comparator<? super T> comp ) {
        if ( values == null || values.length == 0 ) {
            throw new IllegalArgumentException( "values=" + values );
        }

        // Only the local parameter is replaced; the caller's argument is unaffected.
        if ( comp == null ) {
            comp = DEFAULT_COMPARATOR;
        }

        T candidate = values[0];
        for ( int i = 1; i < values.length; ++i ) {
            // Ties keep the earlier element, as in the Comparable version.
            if ( comp.compare( values[i], candidate ) > 0 ) {
                candidate = values[i];
            }
        }

        return candidate;
    }

    /**
     * Returns the value of element of an array which is smallest according to
     * Comparator.
     * In case of two or more equal elements the first elements is returned.
     * @param values The array which contains elements from which smallest value
     *               must be found.
     * @param comp The comparator. May be null. In this case default comparator will be used.
     * @return The smallest value
     * @throws IllegalArgumentException if array is null or zero-length.
     */
    public static <T> T min( T[] values, /*@Nullable*/ Comparator<? super T> comp ) {
        if ( values == null || values.length == 0 ) {
            throw new IllegalArgumentException( "values=" + values );
        }

        if ( comp == null ) {
            comp = DEFAULT_COMPARATOR;
        }

        T candidate = values[0];
        for ( int i = 1; i < values.length; ++i ) {
            // Ties keep the earlier element.
            if ( comp.compare( values[i], candidate ) < 0 ) {
                candidate = values[i];
            }
        }
        return candidate;
    }
}
