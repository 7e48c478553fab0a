/*
 * Keeps a per-value occurrence count for text values and reports a single value, nothing, or the
 * multi value. add and remove change the counts, and getAonValue reads how many distinct values
 * are left.
 */
package com.zalrizo.report.fields.aon;

import java.util.HashMap;
import java.util.Map;

/**
 * Text AoN counter keeping the count of each distinct value (null included).
 */
public class RPTAoNStringMapCounter implements IRPTAoNStringCounter
{
    private final String multiValue_;
    /**
     * Each count sits in a one-element array, so a repeated value is counted by changing the array
     * in place rather than putting a new entry. A null key is allowed because HashMap accepts it.
     */
    private final Map<String, int[]> counts_;

    public RPTAoNStringMapCounter(String multiValue)
    {
        this(multiValue, 16);
    }

    protected RPTAoNStringMapCounter(String multiValue, int initialCapacity)
    {
        multiValue_ = multiValue;
        counts_ = new HashMap<String, int[]>(initialCapacity);
    }

    public void add(String value)
    {
        // get returns null both for an unseen value and for a null key that was never added, so
        // the first occurrence of any value takes the put branch.
        int[] count = counts_.get(value);
        if (count == null)
        {
            counts_.put(value, new int[] {1});
        }
        else
        {
            count[0]++;
        }
    }

    public void remove(String value)
    {
        int[] count = counts_.get(value);
        // Removing a value that was never added does nothing. The entry is dropped once its count
        // reaches zero, so size() always equals the number of distinct values still present.
        if (count != null && --count[0] <= 0)
        {
            counts_.remove(value);
        }
    }

    public String getAonValue()
    {
        // Example: add "a", add "a", add "b" gives size 2, so the result is the multi value. A
        // following remove("b") leaves size 1, so the result is "a" again.
        switch (counts_.size())
        {
            case 0:
                return null;
            case 1:
                // With one distinct value this returns it, and that value may itself be null if
                // only nulls were added.
                return counts_.keySet().iterator().next();
            default:
                return multiValue_;
        }
    }
}
