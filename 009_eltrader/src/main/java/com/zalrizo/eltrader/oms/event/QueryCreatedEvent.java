/*
 * Carries a query object of any type from an OMS message dictionary, together with two flags,
 * update and waitForDb, that are stored exactly as passed and read back through the getters. This
 * class never sets the inherited id that isError checks; only the base event or outside code can.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.OMSMessageDictionary;
import com.zalrizo.util.Event;

public class QueryCreatedEvent extends Event
{
    public QueryCreatedEvent( OMSMessageDictionary md, Object query, boolean update, 
        boolean waitForDb )
    {
        super( md );
        query_ = query;
        update_ = update;
        waitForDb_ = waitForDb;
    }

    public Object getQuery()
    {
        return query_;
    }

    public boolean getUpdate()
    {
        return update_;
    }

    public boolean waitForDb()
    {
        return waitForDb_;
    }

    // ids from 11 upward denote errors
    public boolean isError()
    {
        return( super.id_ >= 11 );
    }
    
    private Object query_;

    private boolean update_;
    
    private boolean waitForDb_;
}
