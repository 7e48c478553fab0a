package com.zalrizo.eltrader.oms.export;

import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.eltrader.oms.orb.IOMSComponent;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClient;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClientTree;
import com.zalrizo.eltrader.oms.report.OMSRptEventConverter;
import com.zalrizo.eltrader.oms.util.OMSTradeReportConfigurator;
import com.zalrizo.eltrader.oms.util.OMSTradeReportManager;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

/**
 * The class implements IOMSReportExport interface.
 * The class performs securely exporting report data from OMS system.
 * Every call to get report must check the appropriate permission.
 * 
 */
public class OMSReportExportServer implements IOMSReportExport {
    /**
     * The constructor creates the report cache and the OMSRptEventConverter.
     */
    public OMSReportExportServer() {
        // Report cache keyed by report name, not by resource URL. Only reports in this map outlive
        // a call.
        this.hashMap_ = new HashMap();
        this.converter_ = new OMSRptEventConverter();
    }

    /**
     * Returns string data in XML format if user allowed to report.
     * @param userTicket
     * @param reportResourceURL
     * @param subtreeToRetrieve - reference id of the subtree to retrieve (if empty, entire tree will be returned)
     * @param compressResult
     * @param cacheReport tells whether to keep report in cache or not
     * @return String 
     * @throws com.zalrizo.security.SecurityException
     */
    public final String getReportData(
        UserTicket userTicket,
        String reportResourceURL,
        String subtreeToRetrieve,
        boolean compressResult,
        boolean cacheReport)
        throws com.zalrizo.security.SecurityException {

        // Returns this empty string if any exception occurs after the checks. Returns null if the
        // report can't be created. Throws if permission is denied or the process isn't ready.
        String stringReturn = "";
        
        if (SecurityService.checkPermission(
            userTicket,
            GlobalSystem.getProcessType(),
            "ReportExport",
            ActionPermission.createExecutionParameterContainer())) {

            // Readiness is checked only after permission, so an unauthorized caller always gets
            // the security error.
            if (!GlobalSystem.isProcessReady()) {
                throw com.zalrizo.security.SecurityException.createErrrorMessage(
                    "Component isn't ready to serve the call.");
            }
            try {
                IOMSComponent component = OMSystem.getOMSComponent();
                OMSTradeReportConfigurator config = new OMSTradeReportConfigurator(reportResourceURL);
                String name = config.getReportName();
                // A cache hit skips creation, owner registration and download, and reuses the live
                // report.
                OMSTradeReportClient report = (OMSTradeReportClient) hashMap_.get(name);
                if (report == null) {
                    report =
                        OMSTradeReportManager.getTradeReport(component, name, config.getDescriptiveSpec());
                    if (report == null) {
                        GlobalSystem.getLogFacility().error().write(
                            this, new Object[] { "Report Exporter couldn't create report: ", reportResourceURL });
                        return null;
                    }
                    // The report is put in the cache before use. Teardown below decides by map
                    // membership, not by this flag.
                    if (cacheReport) {
                        hashMap_.put(name, report);
                    }
                    // Teardown below undoes these steps in reverse order.
                    report.addOwner();
                    startReportUpdates(report);
                    report.downloadReport();
                }
                
                // Retrieve report.
                XMLData xmlData = converter_.makeSnapshot(report, subtreeToRetrieve, OMSBusinessFieldsMetaData.getFieldsMetaData());
                stringReturn = xmlData.stringValue(true);
                
                // Remove the report unless it is cached.
                if (!hashMap_.containsKey(name)) {
                    stopReportUpdates(report);
                    report.removeOwner();
                    report.uninitialize();
                    component.removeTradeReport(name);
                }
            } catch (Exception ex) {
                GlobalSystem.getLogFacility().error().write(this, ex);
            }
        } else {
            // Needs a non-null userTicket to build the message.
            throw com.zalrizo.security.SecurityException.createErrrorMessage(
                "User "
                    + userTicket.getUserId()
                    + " didn't pass security.");
        }

        return stringReturn;
    }

    /**
     * Returns string data in XML format if user allowed to report.
     * Assumes cacheReport = true.
     * @param userTicket
     * @param reportResourceURL
     * @param subtreeToRetrieve
     * @param compressResult
     * @return String 
     * @throws com.zalrizo.security.SecurityException
     */
    public final String getReportData(
        UserTicket userTicket,
        String reportResourceURL,
        String subtreeToRetrieve,
        boolean compressResult)
        throws com.zalrizo.security.SecurityException {

        // Delegates with caching turned on.
        return getReportData(
            userTicket,
            reportResourceURL,
            subtreeToRetrieve,
            compressResult,
            true);
    }
    
    /**
     * Failures are only logged, so a report can still be served without live updates. Listening is
     * started only once, but quote updates are enabled on every call.
     */
    protected void startReportUpdates(OMSTradeReportClient report) {
        try {
            if (!report.isListeningForUpdates()) {
                report.startListeningForUpdates();
            }
            OMSTradeReportClientTree tree = report.getTradeReportTree();
            tree.enableQuoteUpdates(true);
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
        } 
    }
    
    /**
     * Counterpart of startReportUpdates. Failures are logged, and teardown continues.
     */
    protected void stopReportUpdates(OMSTradeReportClient report) {
        try {
            if (report.isListeningForUpdates()) {
                report.stopListeningForUpdates();
            }
            OMSTradeReportClientTree tree = report.getTradeReportTree();
            tree.enableQuoteUpdates(false);
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
        } 
    }
    
    protected HashMap hashMap_;
	protected OMSRptEventConverter converter_;
}
