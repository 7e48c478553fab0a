package com.zalrizo.report;

import com.zalrizo.util.IValueProvider;

import java.util.Arrays;

/**
 * Carries the manager, report and source names behind an access failure, exposed for messages
 * through getValueProvider.
 */
public class RPTAccessException
extends RPTException {
    /**
     * Error codes; each factory below sets exactly one.
     */
    protected static final String ERR_CANNOT_ACCESS_REPORT_MANAGER = "CannotAccessReportManager";
    protected static final String REPORT_CANNOT_START_LISTENING_EXISTENT_REPORT = "ReportCannotStartExistentReport";
    protected static final String REPORT_CANNOT_START_LISTENING_NON_EXISTENT_REPORT = "ReportCannotStartNonExistentReport";
    protected static final String ERR_REPORT_MANAGER_IS_NOT_FOUND = "ReportManagerNotFound";
    protected static final String ERR_REPORT_IS_NOT_FOUND = "ReportNotFound";
    
    /**
     * Keys understood by getValueProvider; any other key yields null.
     */
    protected static final String MANAGER = "manager";
    protected static final String REPORT = "report";
    protected static final String SOURCE_REPORTS = "sourceReports";
    protected static final String ERROR = "error";
    
    
    
    /** Manager name (if any) caused the exception */
    protected String managerName_;
    
    /** Report name (if any) caused the exception */
    protected String reportName_;
    
    /** Source report name (if any) caused the exception */
    protected String[] sourceReportNames_;

    /**
     * Constructs the exception.
     */
    protected RPTAccessException() {
        // Leaves no error code or names set. The factories fill them in afterwards.
        super();
    }
    
    public RPTAccessException(Throwable ex) {
    	// Only the cause is set, with no error code or names.
    	setTriggeringException(ex);
    }
    
    /**
     * Creates an error message exception about a report manager that cannot be accessed
     * 
     * @param managerName name of the manager cause for the exception
     * @param ex Throwable which cause the exception
     */
    public static RPTAccessException createCannotAccessManager(
        final String managerName
        , final Throwable ex
    ) {
        RPTAccessException exception = new RPTAccessException();
        exception.setErrorCode(ERR_CANNOT_ACCESS_REPORT_MANAGER);
        exception.setTriggeringException(ex);
        exception.managerName_ = managerName;
        return exception;
    }
    
    /**
     * Creates an error message expression about report manager's absence
     * 
     * @param managerName name of the manager cause for the exception
     */
    public static RPTAccessException createReportManagerIsNotFound(
        final String managerName
    ) {
        RPTAccessException exception = new RPTAccessException();
        exception.setErrorCode(ERR_REPORT_MANAGER_IS_NOT_FOUND);
        exception.managerName_ = managerName;
        return exception;
    }
    
    /**
     * Creates an error message expression about report's absence
     * 
     * @param managerName name of the manager cause for the exception
     * @param reportName name of the report cause for the exception
     */
    public static RPTAccessException createReportIsNotFound(
        final String managerName
        , final String reportName
    ) {
        RPTAccessException exception = new RPTAccessException();
        exception.setErrorCode(ERR_REPORT_IS_NOT_FOUND);
        exception.managerName_ = managerName;
        exception.reportName_ = reportName;
        return exception;
    }
    
    /**
     * Creates an error message about report can not be started.
     * 
     * @param reportName name that cause the exception 
     * @param sourceReportNames array of names that cause the exception
     */
    public static RPTAccessException createReportCannotStartListening(
        final String reportName
        , final String[] sourceReportNames
    ) {
        RPTAccessException exception = new RPTAccessException();
        // The overload without a cause uses the non-existent code, and the overload with a cause
        // uses the existent code. Callers pick the meaning by passing a cause or not.
        exception.setErrorCode(REPORT_CANNOT_START_LISTENING_NON_EXISTENT_REPORT);
        exception.reportName_ = reportName;
        exception.sourceReportNames_ = sourceReportNames;
        return exception;
    }
    
    /**
     * Creates an error message about report can not be started.
     * 
     * @param reportName name that cause the exception 
     * @param sourceReportNames array of names that cause the exception
     * @param ex Throwable which cause the exception
     */  
    public static RPTAccessException createReportCannotStartListening(
        final String reportName
        , final String[] sourceReportNames
        , final Throwable ex
    ) {
        RPTAccessException exception = new RPTAccessException();
        exception.setErrorCode(REPORT_CANNOT_START_LISTENING_EXISTENT_REPORT);
        exception.setTriggeringException(ex);
        exception.reportName_ = reportName;
        exception.sourceReportNames_ = sourceReportNames;
        return exception;
    }
    
    /**
     * Returns true if this exception occurs while report 
     * trying to attach to it's sources
     */

    public boolean isAttachingError() {
    	// Among the factories here, only the two createReportCannotStartListening ones set source
    	// names.
    	return sourceReportNames_ != null;
    }
	
	public IValueProvider getValueProvider() {
		return
			new IValueProvider() {
				public Object getValue(
					final Object key
				) {
				    // The key must be non-null, since equals is called on it.
				    if (key.equals(MANAGER)) {
				        return RPTAccessException.this.managerName_;
				    }
				    if (key.equals(REPORT)) {
				        return RPTAccessException.this.reportName_;
				    }
				    if (key.equals(SOURCE_REPORTS)) {
				    	// Ask for this key only when isAttachingError() is true; Arrays.asList
				    	// throws on a null array.
				    	return Arrays.asList(RPTAccessException.this.sourceReportNames_);
				    }
				    if (key.equals(ERROR)) {
				        // Yields the cause's message, as returned by
				        // getTriggeringExceptionMessage.
				        return RPTAccessException.this.getTriggeringExceptionMessage();
				    }
				    return null;
				}
		   };
	}
}
