/*
 * Value object pairing a frozen column count with a visible frozen area width, offering two shared
 * presets and equality by value.
 */
package com.zalrizo.report.view.util.table;

public class RPTTableFreezingInfo implements IRPTTableFreezingInfo
{
    /**
     * Has count 0 and, through the one-argument constructor, width -1; NO_FREEZING differs only in
     * having count -1.
     */
    public final static IRPTTableFreezingInfo DEFAULT_FREEZING =
        new RPTTableFreezingInfo(0);
    public final static IRPTTableFreezingInfo NO_FREEZING =
        new RPTTableFreezingInfo(-1);

    int frozenColumnCount_;
    int visibleFrozenAreaWidth_;

    public RPTTableFreezingInfo(int frozenColumnCount)
    {
        // A width of -1 is stored whenever only the count is given.
        this(frozenColumnCount, -1);
    }
    
    public RPTTableFreezingInfo(int frozenColumnCount, int visibleFrozenAreaWidth)
    {
        frozenColumnCount_ = frozenColumnCount;
        visibleFrozenAreaWidth_ = visibleFrozenAreaWidth;
    }

    public int getFrozenColumnCount()
    {
        return frozenColumnCount_;
    }

    public int getVisibleFrozenAreaWidth()
    {
        return visibleFrozenAreaWidth_;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof RPTTableFreezingInfo))
        {
            return false;
        }
        
        RPTTableFreezingInfo freezingInfo = (RPTTableFreezingInfo) other;
        
        // Equality uses both numbers, so new RPTTableFreezingInfo(0) equals DEFAULT_FREEZING even
        // though it is a separate instance.
        return frozenColumnCount_ == freezingInfo.frozenColumnCount_ &&
          visibleFrozenAreaWidth_ == freezingInfo.visibleFrozenAreaWidth_;
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        
        // Example output for NO_FREEZING: the class name followed by [frozen column count: -1;
        // visible frozen area width: -1].
        builder.append(getClass().getName());
        builder.append("[");
        builder.append("frozen column count: ");
        builder.append(getFrozenColumnCount());
        builder.append("; visible frozen area width: ");
        builder.append(getVisibleFrozenAreaWidth());
        builder.append("]");
        
        return builder.toString();
    }
}
