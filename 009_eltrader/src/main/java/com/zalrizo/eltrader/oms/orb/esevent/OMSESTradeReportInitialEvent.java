/*
 * Carries only a report name under event id 6 and adds nothing to the stream form that the base
 * class writes and reads.
 */
package com.zalrizo.eltrader.oms.orb.esevent;

public class OMSESTradeReportInitialEvent extends OMSESTradeReportEventBase {

    public OMSESTradeReportInitialEvent() {
    }

    public OMSESTradeReportInitialEvent(String reportName) {
        super(reportName);
    }

    public final int getEventId() {
        return 6;
    }
}
