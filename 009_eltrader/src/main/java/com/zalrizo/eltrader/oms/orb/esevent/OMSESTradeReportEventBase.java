/*
 * Abstract base for report events that carry a report name and externalize only that name.
 * Subclasses call super first in writeExternal and readExternal, so the name always leads the
 * stream and their own fields follow it.
 */
package com.zalrizo.eltrader.oms.orb.esevent;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class OMSESTradeReportEventBase extends ESEventBase {

    protected String reportName_;

    public OMSESTradeReportEventBase() {
    }
    
    public OMSESTradeReportEventBase(String reportName) {
        super();
        reportName_ = reportName;
    }
    
	/**
	 * The subclasses shown return 4, 5 or 6, except the structure event, which returns an id
	 * chosen by the caller.
	 */
	public abstract int getEventId();	

    public final synchronized String getReportName() {
        return reportName_;
    }
    
    public void writeExternal(ObjectOutput objectOut) throws IOException {
        UtilityFunctions.writeString(objectOut, reportName_);
    }
    
    public void readExternal(ObjectInput inStream) throws IOException, ClassNotFoundException {
        reportName_ = UtilityFunctions.readString(inStream);
    }
}
