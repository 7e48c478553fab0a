/*
 * Keeps a process-wide registry of trade report clients keyed by report name, so callers asking
 * for the same name share one client. getTradeReport returns the cached client or creates and
 * binds a new one. Binding attaches a ReportMapSynchronizer that removes the entry when the
 * client's owner count falls to zero or below, or when its report tree publishes a matching
 * OrbEvent. Every method is static and the constructor is private.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.eltrader.oms.orb.IOMSComponent;
import com.zalrizo.eltrader.oms.orb.IOMSTradeReport;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClient;
import com.zalrizo.orb.OrbEvent;
import com.zalrizo.orb.OrbException;
import com.zalrizo.util.IEventListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * Title:        EL Trader
 * Description:  OMS trade report bind to local container support.
 */
public class OMSTradeReportManager {

    /**
     * Bound to one report name; both of its callbacks call unbindReport with that name.
     */
    static class ReportMapSynchronizer implements Observer, IEventListener {

        public ReportMapSynchronizer(String reportName) {
            if (reportName == null) {
                throw new IllegalArgumentException("Report name cannot be null");
            } else {
                reportName_ = reportName;
            }
        }

        public void update(Observable o, Object event) {
            if ((event instanceof OrbEvent) && (((OrbEvent) event).eventId == 911)) {
                // drop the mapping for this report
                unbindReport(reportName_);
            }
        }

        public void onEvent(Object event) {
            if (event instanceof OMSTradeReportClient.OwnerCountChangeEvent) {
                int ownerCount = ((OMSTradeReportClient.OwnerCountChangeEvent) event).getOwnerCount();
                if (ownerCount <= 0) {
                    unbindReport(reportName_);
                }
            }
        }

        private String reportName_;
    }
	
	/**
	 * The two maps are kept in step by name: bindReport and unbindReport, both synchronized on the
	 * class, update them together.
	 */
	private static Hashtable reports_ = new Hashtable(11);
	private static Hashtable observers_ = new Hashtable(11);
	
	private OMSTradeReportManager() {
	}

    /** Unbinds all trade report objects */

	public static void unbindAllReports() {
		// Calls unbindReport for each name currently bound.
		final Enumeration reports = reports_.keys();
		while (reports.hasMoreElements()) {
			unbindReport((String) reports.nextElement());
		}
	}
	
    /** Gets the bound trade report with given <code>reportName</code>, creating it with given Spec if needed.
        @return trade report instance
    */
    
	public static OMSTradeReportClient getTradeReport(IOMSComponent comp, String reportName, OMSTradeReportDescriptiveSpec spec)
		throws OrbException
	{
	  return getTradeReport(comp, reportName, OMSUtilityFunctions.convertSpec(spec));
	}

    /** Gets the bound trade report with given <code>reportName</code>, creating it with given Spec if needed.
        @return trade report instance
    */
	public static OMSTradeReportClient getTradeReport(IOMSComponent comp, String reportName, OMSDTradeReportSpec spec)
		throws OrbException
	{
		// A cached client is reused only while the component still returns a report under that
		// name. For a reused client the spec argument is ignored.
		OMSTradeReportClient report = (OMSTradeReportClient) reports_.get(reportName);

		if (report == null) {
			report = createTradeReport(comp, reportName, spec);
		} else {
			final IOMSTradeReport trdRep = comp.getTradeReport(reportName);
			if (trdRep == null) {
				// The component no longer has this report; rebind it.
				unbindReport(reportName);
				report = createTradeReport(comp, reportName, spec);
			}
		}

		return report;
	}

	private static OMSTradeReportClient createTradeReport(IOMSComponent comp, String reportName, OMSDTradeReportSpec spec) throws OrbException {
		final OMSTradeReportClient report = OMSUtilityFunctions.createReport(comp, reportName, spec);
		// When createReport returns null, nothing is bound and null is passed back to the caller.
		if (report != null) {
			bindReport(report);
		}
		return report;
	}

	private static synchronized void bindReport(OMSTradeReportClient report) {
		final String reportName = report.getName();

		final ReportMapSynchronizer updater = new ReportMapSynchronizer(reportName);
		observers_.put(reportName, updater);
		reports_.put(reportName, report);
		report.addOwnerCountChangeListener(updater);
		report.getTradeReportTree().addObserver(updater);
	}

	private static synchronized void unbindReport(String reportName) {
		// Removes the name from both maps even when only one of them holds it. The observer is
		// detached only when both entries were present.
		final Observer updater = (Observer) observers_.remove(reportName);
		final OMSTradeReportClient report = (OMSTradeReportClient) reports_.remove(reportName);
		if ((report != null) && (updater != null)) {
			report.getTradeReportTree().deleteObserver(updater);
		}
	}

}
