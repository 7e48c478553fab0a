package com.zalrizo.util.audit;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.log.ILogFacility;

import java.util.List;

/**
 * Base implementation for Auditor. This class can be used as
 * a base class for variour IAuditor implementations.
 */
public abstract class AuditorBase implements IAuditor {
    /**
     * Null when no logging facility name is configured.
     */
    protected ILogFacility logFacility_;
    /**
     * Set by initialize and cleared by terminate. Record processing is skipped while it is null.
     */
    protected IRPTReport report_;

    /**
	 * Constructs a new AuditorBase instance.
	 * 
	 * @param config auditor configuration
	 */
    protected AuditorBase(IAuditorConfigSpec config) {
        // This calls the subclass hook before the subclass constructor body runs, so the subclass
        // setter must only store the value.
        setAuditorConfigSpec(config);
    }

    /**
	 * Constructs report, attaches report input source to the reporting system i.e. 
	 * producers of {@link com.zalrizo.report.record.IRPTRecord}
	 * 
	 * @throws IllegalStateException if the logging facility is unknown or the report
	 *         cannot be created
	 */
    public void initialize() {
        try {
            // A logging facility is optional, but a name that does not resolve is a hard error.
            if (null != getAuditorConfigSpec().getLoggingFacilityName()) {
                logFacility_ = GlobalSystem.getLogFacility(getAuditorConfigSpec()
                        .getLoggingFacilityName());

                if (null == logFacility_) { throw new IllegalStateException(
                        getAuditorConfigSpec().getLoggingFacilityName()
                                + " is not a recognized logging facility."); }
            }

            IRPTReportInfo reportInfo = RPTReportInfoLoader.getInstance().loadReportInfo(
                    getAuditorConfigSpec().getReportSpecResource());
            report_ = (IRPTReport) RPTElementCreatorRegistry.getInstance().createReportElement(
                    reportInfo.getReportSpec());
            RPTUtilityFunctions.attachReportToSources(report_, reportInfo
                    .getSourceReportReferences());

            String[] managers = getAuditorConfigSpec().getReportManagerList();

            // An unknown manager is logged and skipped. The report stays created and attached to
            // its sources.
            for (int i = 0; i < managers.length; i++) {
                IRPTReportManager manager = RPTSystem.getReportManager(managers[i]);

                if (manager != null) {
                    manager.registerReport(report_);
                }
                else {
                    GlobalSystem.getLogFacility().error().write(
                            "Report manager \"" + managers[i] + "\" is not found.");
                }
            }
        }
        catch (RPTException ex) {
            // Logged here because the IllegalStateException below does not carry the original
            // exception.
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IllegalStateException("Unable to create report using "
                    + getAuditorConfigSpec().getReportSpecResource());
        }

    }

    /**
	 * Deregister report
	 */
    public void terminate() {
        if (null != report_) {
            String[] mgrList = getAuditorConfigSpec().getReportManagerList();
            // Unregisters in reverse order of registration. Names are looked up again rather than
            // remembered from initialize.
            for (int i = mgrList.length - 1; 0 <= i; i--) {
                IRPTReportManager mgr = RPTSystem.getReportManager(mgrList[i]);

                // Unknown managers were skipped at registration
                if (null == mgr) {
                    continue;
                }

                try {
                    mgr.unregisterReport(report_.getName());
                }
                catch (RPTException ex) {
                    // A failure for one manager is logged, and the remaining managers are still
                    // unregistered.
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }

            report_ = null;
        }
    }

    /**
	 * @return IRPTReport
	 */
    public IRPTReport getReport() {
        return report_;
    }

    /**
	 * @return String name of the auditor
	 */
    public String getName() {
        // Valid only between initialize and terminate; report_ is null otherwise.
        return report_.getName();
    }

    /**
     * Sends RPTRecordEvent to report_.
     * Also logs the record via logRecord
     * 
     * @param record IRPTRecord 
     */
    public void processRecord(IRPTRecord record) {
        if ((null != record) && (null != report_)) {
            logRecord(record);
            report_.processEvent(new RPTRecordEvent(this, 0, record, false));
        }
    }

    public void processRecords(IRPTRecord[] records) {
        if ((null != records) && (0 < records.length) && (null != report_)) {
            RPTRecordEvent[] recEvents = new RPTRecordEvent[records.length];

            // Filling from the end still puts each event at its record's index, so the group keeps
            // input order.
            for (int i = records.length - 1; 0 <= i; i--) {
                logRecord(records[i]);
                recEvents[i] = new RPTRecordEvent(this, 0, records[i], false);
            }

            // The whole batch reaches the report as one group event rather than one event per
            // record.
            report_.processEvent(new RPTGroupEvent(this, recEvents, false));
        }
    }

    public void processRecords(List records) {
        if ((null != records) && !records.isEmpty() && (null != report_)) {
            RPTRecordEvent[] recEvents = new RPTRecordEvent[records.size()];

            for (int i = records.size() - 1; 0 <= i; i--) {
                // Every element must be an IRPTRecord, or the cast fails.
                IRPTRecord record = (IRPTRecord) records.get(i);

                logRecord(record);
                recEvents[i] = new RPTRecordEvent(this, 0, record, false);
            }

            report_.processEvent(new RPTGroupEvent(this, recEvents, false));
        }
    }

    /**
	 * Initializes default values of this object.  This implementation does nothing.
	 * (Attributes are initialized by their default values.)
	 */
    protected void initializeDefaults() {
        // Do nothing
    }

    /**
	 * @return ILogFacility
	 */
    protected ILogFacility getLoggingFacility() {
        return logFacility_;
    }

    /**
	 * Logs a record.
	 */
    protected abstract void logRecord(IRPTRecord record);

    /**
	 * @return IAuditorConfigSpec
	 */
    protected abstract IAuditorConfigSpec getAuditorConfigSpec();

    /**
	 * @param config
	 */
    protected abstract void setAuditorConfigSpec(IAuditorConfigSpec config);

}
