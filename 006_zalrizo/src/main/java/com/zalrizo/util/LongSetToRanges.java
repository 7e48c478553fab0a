/*
 * Keeps distinct long values in a TreeSet and, on each request, walks them in ascending order,
 * merging consecutive values into closed ranges. The ranges are rebuilt on every getRanges or
 * iterator call. Values added later show up in the next call, but not in a list that was already
 * returned.
 */
package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Collects long values and gives them as runs of consecutive values, in ascending order: 1, 2,
 * 3, 7, 9, 10 give [1..3], [7..7], [9..10].
 */
public class LongSetToRanges implements Iterable<ILongRange>
{
    /**
     * Sorted and free of duplicates, which getRanges relies on to see each run in ascending order
     * with no repeats.
     */
    private final TreeSet<Long> values_ = new TreeSet<Long>();

    /**
     * @return false when the value was already there
     */
    public boolean add(long value)
    {
        return values_.add(value);
    }

    public int size()
    {
        return values_.size();
    }

    public void clear()
    {
        values_.clear();
    }

    public Iterator<ILongRange> iterator()
    {
        return getRanges().iterator();
    }

    public List<ILongRange> getRanges()
    {
        List<ILongRange> ranges = new ArrayList<ILongRange>();
        long min = 0;
        long max = 0;
        // open stays false until the first value arrives, so an empty set yields an empty list
        // rather than a bogus [0..0].
        boolean open = false;
        for (long value : values_)
        {
            // The open run is extended only when the value is exactly one above its end. For
            // example, after [7..7], the value 9 closes that range and starts a new run at 9.
            if (open && value == max + 1)
            {
                max = value;
                continue;
            }
            if (open)
            {
                ranges.add(new Range(min, max));
            }
            min = value;
            max = value;
            open = true;
        }
        if (open)
        {
            ranges.add(new Range(min, max));
        }
        return ranges;
    }

    private static final class Range implements ILongRange
    {
        private final long min_;
        private final long max_;

        Range(long min, long max)
        {
            min_ = min;
            max_ = max;
        }

        public long getMin()
        {
            return min_;
        }

        public long getMax()
        {
            return max_;
        }

        @Override
        public String toString()
        {
            return "[" + min_ + ".." + max_ + "]";
        }
    }
}
