/*
 * Describes one change to a system report; the constructor chosen fixes the kind, which type()
 * returns. Kind 1 carries one message index with its value array, kind 2 carries added indexes
 * with values, kind 3 carries deleted indexes, and kind 4 carries both deleted and added indexes
 * with values. Only the fields of that kind are set; the rest keep null or -1, so readers should
 * switch on type first.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.Event;

import java.util.Vector;

public class SysReportChangedEvent extends Event
{

    public SysReportChangedEvent( Object sysRep, int msgIndex, ELTValue[] values )
    {
        super( sysRep );
        type_ = 1;
        singleMsg_ = msgIndex;
        singleValue_ = values;
    }

    public SysReportChangedEvent( Object sysRep, int[] indexes, Vector values )
    {
        super( sysRep );
        type_ = 2;
        indexes_ = indexes;
        values_ = values;
    }

    public SysReportChangedEvent( Object sysRep, int[] indexes )
    {
        super( sysRep );
        type_ = 3;
        delIndexes_ = indexes;
    }

    public SysReportChangedEvent( Object sysRep, int[] indexesOut, int[] indexesIn, Vector values )
    {
        super( sysRep );
        type_ = 4;
        // indexesIn becomes the added list and indexesOut the deleted list, which keeps
        // getAddedIndexes and getDeletedIndexes consistent with kinds 2 and 3.
        indexes_ = indexesIn;
        delIndexes_ = indexesOut;
        values_ = values;
    }

    public int type()
    {
        return type_;
    }

    public int[] getAddedIndexes()
    {
        return indexes_;
    }

    public int[] getDeletedIndexes()
    {
        return delIndexes_;
    }

    public Vector getValues()
    {
        return values_;
    }

    public int getMsgIndex()
    {
        // Only kind 1 sets a single message index; every other kind answers -1.
        if( type_ == 1 )
        {
            return singleMsg_;
        }
        else
        {
            return -1;
        }
    }

    public ELTValue[] getMsgValues()
    {
        // Kinds 2 to 4 answer null here rather than an empty array; they carry their values in
        // getValues instead.
        if( type_ == 1 )
        {
            return singleValue_;
        }
        else
        {
            return null;
        }
    }

    Vector values_ = null;

    private int[] indexes_ = null;

    private int[] delIndexes_ = null;

    private int singleMsg_ = -1;

    ELTValue[] singleValue_ = null;

    /**
     * 0 never survives construction, because every constructor sets a kind from 1 to 4.
     */
    private int type_ = 0;
}
