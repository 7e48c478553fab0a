/*
 * Holds a message query condition: a time zone name, a from and to date range, and a filter
 * string, all fixed at construction and exposed by getters. The Date objects are stored and
 * returned as given, not copied.
 */
package com.zalrizo.eltrader.view.engine.connection;

import java.util.Date;

public class ELTMessagesCondition {
    
    private String timeZone;
    private Date fromDate;
    private Date toDate;
    private String filter;
    
    public ELTMessagesCondition(String timeZone, Date fromDate, Date toDate, String filter) {
        this.timeZone = timeZone;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.filter = filter;
    }
    
    public String getTimeZone() {
        return timeZone;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public String getFilter() {
        return filter;
    }
}
