/*
 * Exception describing a failed report access: each public constructor sets one error code and
 * fills only the context fields that code needs, leaving the rest null. getValueProvider then
 * exposes those fields by key, so a message built from the code can look up its values. A key for
 * a field that a constructor did not set yields null.
 */
package com.zalrizo.report;

import com.zalrizo.util.IValueProvider;

/**
 * Thrown if attempt to access report failed.
 */
public class RPTReportAccessException extends RPTAccessException {

	/**
	 * Error codes; each one is set by exactly one constructor below.
	 */
	protected final static String ERR_CANNOT_ACCESS_REPORT = "CannotAccessReport";
	public final static String ERR_CANNOT_ACCESS_REPORT_ON_MANAGER = "CannotAccessReportOnManager";
	public final static String ERR_PROXY_CANNOT_LISTEN = "ProxyCannotStartListening";
	public final static String ERR_CANNOT_ACCESS_REPORT_ON_DIFFERENT_MANAGER = "CannotAccessReportOnDifferentManager";
	
    protected String reportName_;
    protected String domainManagerName_;
    protected String fromReport_;
    protected String fromManager_;
    protected String adapter_;

    protected RPTReportAccessException() {
    }

    public RPTReportAccessException(String reportName,
                                    String domainManagerName, 
                                    Throwable ex) { 
        setErrorCode(ERR_CANNOT_ACCESS_REPORT_ON_MANAGER);
        setTriggeringException(ex);
        reportName_ = reportName;
        domainManagerName_ = domainManagerName;
    }

    public RPTReportAccessException(Throwable ex, String reportName, String inwardAdapter) { 
        setErrorCode(ERR_PROXY_CANNOT_LISTEN);
        setTriggeringException(ex);
        reportName_ = reportName;
        adapter_ = inwardAdapter;
    }
    
    /**
     * Same as the two-argument form with no triggering exception, so the code is
     * ERR_CANNOT_ACCESS_REPORT.
     */
    public RPTReportAccessException(String reportName) {
        this(reportName, (Throwable) null);
    }

    public RPTReportAccessException(String reportName,
                                    Throwable ex) { 
        setErrorCode(ERR_CANNOT_ACCESS_REPORT);
        setTriggeringException(ex);
        reportName_ = reportName;
    }

    /**
     * The report and manager fields name the target that could not be reached, while the from
     * fields name the requesting report and manager; no triggering exception is recorded.
     */
    public RPTReportAccessException(String thisManager, String thisReport, String otherManager, String otherReport) {
    	setErrorCode(ERR_CANNOT_ACCESS_REPORT_ON_DIFFERENT_MANAGER);
    	reportName_ = otherReport;
    	domainManagerName_ = otherManager;
    	this.fromManager_ = thisManager;
    	this.fromReport_ = thisReport;
	}
    
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
                // Matches the key by equals against fixed names; for example "manager" returns
                // domainManagerName_, and any unrecognised key returns null.
                public Object getValue(Object key) {
                    if(key.equals("report")) {
                        return reportName_;
                    }
                    if(key.equals("manager")) {
                        return domainManagerName_;
                    }
                    if(key.equals("fromManager")) {
                    	return fromManager_;
                    }
                    if(key.equals("fromReport")) {
                    	return fromReport_;
                    }
                    if(key.equals("adapter")) {
                    	return adapter_;
                    }
                    return null;
                }
            };
    }

}
