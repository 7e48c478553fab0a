/*
 * Reports that a named report was created, removed or had its spec changed, using a one-letter
 * status code. The name and the status are externalized in that order and are read back in the
 * same order.
 */
package com.zalrizo.eltrader.oms.orb.esevent;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class OMSESTradeReportStatusEvent extends ESEventBase {

    /**
     * Codes stored in status_. The is-methods compare against them with equals, so a non-null code
     * outside these three makes all three methods return false.
     */
    public final static String STATUS_CREATED   = "C";
    public final static String STATUS_REMOVED   = "R";
    public final static String STATUS_SPEC_CHANGED   = "S";
    
    protected String reportName_;
    protected String status_;

    public OMSESTradeReportStatusEvent() {
    }
    
    public OMSESTradeReportStatusEvent(String reportName, String status) {
        super();
        
        reportName_ = reportName;
        status_ = status;
    }

    public final synchronized String getReportName() {
        return reportName_;
    }
    
    public final boolean isReportCreated() {
        return status_.equals(STATUS_CREATED);
    }

    public final boolean isReportRemoved() {
        return status_.equals(STATUS_REMOVED);
    }

    public final boolean isReportSpecChanged() {
        return status_.equals(STATUS_SPEC_CHANGED);
    }

    public void writeExternal(ObjectOutput objectOut) throws IOException {
        UtilityFunctions.writeString(objectOut, reportName_);
        UtilityFunctions.writeString(objectOut, status_);
    }
    
    public void readExternal(ObjectInput inStream) throws IOException, ClassNotFoundException {
        reportName_ = UtilityFunctions.readString(inStream);
        status_ = UtilityFunctions.readString(inStream);
    }
}
