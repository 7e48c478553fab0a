/*
 * Keeps one Entry per toKey result in a hash map: add creates or increments it, remove decrements
 * it and drops it at zero, and getAonValue looks only at how many keys remain.
 */
package com.zalrizo.report.fields.aon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Numeric AoN counter keeping the count of each distinct value; subclasses choose
 * the key a value is counted under.
 */
public abstract class RPTAoNNumericCounterBase implements IRPTAoNNumericCounter
{
    private final double multiValue_;
    private final Map<Object, Entry> counts_;

    protected RPTAoNNumericCounterBase(double multiValue, int initialCapacity)
    {
        multiValue_ = multiValue;
        counts_ = new HashMap<Object, Entry>(initialCapacity);
    }

    /**
     * @return the key the value is counted under
     */
    protected abstract Object toKey(double value);

    public void add(double value)
    {
        Object key = toKey(value);
        Entry entry = counts_.get(key);
        if (entry == null)
        {
            counts_.put(key, new Entry(value));
        }
        else
        {
            entry.count_++;
        }
    }

    public void remove(double value)
    {
        Object key = toKey(value);
        Entry entry = counts_.get(key);
        // Removing a value that was never added is ignored; the entry goes away when its count
        // reaches zero.
        if (entry != null && --entry.count_ <= 0)
        {
            counts_.remove(key);
        }
    }

    public double getAonValue()
    {
        // Example: adding 2, 2 and 3 leaves two keys, so the multi value is returned; after
        // removing 3 one key remains, so 2 is returned.
        switch (counts_.size())
        {
            case 0:
                return Double.NaN;
            case 1:
                Iterator<Entry> it = counts_.values().iterator();
                return it.next().value_;
            default:
                return multiValue_;
        }
    }

    private static final class Entry
    {
        final double value_;
        int count_ = 1;

        Entry(double value)
        {
            value_ = value;
        }
    }
}
