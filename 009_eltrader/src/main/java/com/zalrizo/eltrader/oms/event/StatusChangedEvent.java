/*
 * Reports an integer status for any source object. The constants give 0, 1 and 2 for report
 * created, removed and spec changed, but getStatus returns whatever int was passed, with no range
 * check.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.util.Event;

public class StatusChangedEvent extends Event
{
    public StatusChangedEvent( Object source, int status )
    {
        super( source );
        status_ = status;
    }

    public int getStatus()
    {
        return status_;
    }

    private int status_;
    public static final int STATUS_REPORT_CREATED = 0;
    public static final int STATUS_REPORT_REMOVED = 1;
    public static final int STATUS_REPORT_SPEC_CHANGED = 2;
}
