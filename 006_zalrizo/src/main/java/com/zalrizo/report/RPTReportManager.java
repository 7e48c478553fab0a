package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Default implementation of {@link IRPTReportManager}.
 */
public class RPTReportManager extends RPTDefaultEventSource implements IRPTReportManager {

	private String name_;
	/**
	 * Keys are report names, and registerReport rejects a name that is already present.
	 */
	protected HashMap reports_ = new HashMap(11);
	
	public RPTReportManager(String name) {
		super();

		if (name == null) {
			throw new IllegalArgumentException("Manager name cannot be null");
		}
		name_ = name;
	}
	
	//
	// Getters
	//
	
	public String getName() {
		return name_;
	}
	
	//
	// IRPTReportManager implementation
	//
	
	/**
	 * Registers new report in this manager.
	 * <p>
	 * Method posts a registration event to the report itself and
	 * to all listeners of this manager.
	 * 
	 * @param report Report reference to register. Cannot be null.
	 * @throws RPTReportRegistrationException Report cannot be registered
	 */
	public void registerReport(IRPTReport report) throws RPTReportRegistrationException {
		// A duplicate name throws before any state change or event. The report is stored before
		// events are posted, so both the report and listeners see it as already registered.
		String reportName = report.getName();

        
        if (reports_.containsKey(reportName)) {
			throw new RPTReportRegistrationException(reportName, getName());
		}
		
		reports_.put(reportName, report);

		RPTEvent event = new RPTReportManagerEvent(this, reportName, RPTReportManagerEvent.ACTION_REPORT_REGISTERED);
		// The report itself gets the event before this manager's listeners.
		report.processEvent(event);
		fireRPTEvent(event);
	}

	/**
	 * Removes report from this manager and posts an unregistration event
	 * to the report itself and to all listeners of this manager.
	 * 
	 * <p>
	 * If report for provided report name does not exist
	 * this method has no effect.
	 * 
	 * @param reportName Name of report to remove for given domain manager.
	 */
	public void unregisterReport(String reportName) {
		// Removal comes first, so an unknown name or a repeated call returns without posting
		// events.
		IRPTReport report = (IRPTReport)reports_.remove(reportName);
		if (report == null) {
			return; // Silently do nothing on return
		}
		
		RPTEvent event = new RPTReportManagerEvent(this, reportName, RPTReportManagerEvent.ACTION_REPORT_UNREGISTERED);
		report.processEvent(event);
		fireRPTEvent(event);

	}

	/**
	 * Returns list of currently registered report names for this 
	 * domain manager. Actually list of registered report names is 
	 * stored in a hash map under name key.
	 * 
	 * @return Array of registered report names or an 
	 * empty array if no reports in this manager.
	 */
	public String[] getRegisteredReportNames() {
	    String[] result = new String[reports_.size()];
        reports_.keySet().toArray(result);
		return result;
	}

	/**
	 * Request to get direct access to report.
	 * 
	 * <p>
	 * Looks the report up among the reports registered in this
	 * manager and returns it. If there is no such report
	 * then null is returned.
	 * 
	 * @param reportName Report name to be searched. Report name cannot be null.
	 * @return Report with given name or null if requested report is not registered
	 */
	public IRPTReport getReport(String reportName) {
		return (IRPTReport)reports_.get(reportName);
	}

	public int getRegisteredReportCount() {
		return reports_.size();
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.IRPTReportManager#isReportRegistered(java.lang.String)
	 */
	public boolean isReportRegistered(String reportName) {
		return reports_.containsKey(reportName);
	}

	public boolean canCreateReports() {
		return true;
	}

	public IRPTReport createReport(IRPTReportSpec spec) throws RPTReportCreationException, RPTReportRegistrationException {
		IRPTElement reportElement = RPTElementCreatorRegistry.getInstance().createReportElement(spec);
		
		// The created element must be a report; otherwise the spec's class name goes into the
		// RPTBadClassException. Registration can still fail afterwards on a duplicate name.
		if (!(reportElement instanceof IRPTReport)) {
			throw new RPTReportCreationException(new RPTBadClassException(IRPTReport.class.getName(), spec.getClass().getName()));
		}
		
		IRPTReport report = (IRPTReport)reportElement;
		
		registerReport(report);	
		
		return report;
	}
	
	//
	// Initialization/Uninitialization
	//
	
	public void uninitialize() {
		// Works on a snapshot of the names, because unregisterReport removes entries from reports_
		// during the loop.
		String[] reportNames = getRegisteredReportNames();
		
        for (int i = 0, count = reportNames.length; i < count; i++) {
			unregisterReport(reportNames[i]);
		}
	}
	
	// 
	// Default event source overrides
	//
	
    protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery) {
		// One entry per registered report, each listing only the current GlobalSystem user ticket.
		// The flow holds a single state event.
		com.zalrizo.report.RPTReportManagerStateEvent.RPTReportUsersInfo[] reportInfos = new com.zalrizo.report.RPTReportManagerStateEvent.RPTReportUsersInfo[reports_.size()];
		
		int i = 0;
		
		for (Iterator iterator = reports_.keySet().iterator(); iterator.hasNext();) {
			String reportName = (String)iterator.next();
			
			// Every report is reported as used by the current user ticket
			reportInfos[i] = new RPTReportManagerStateEvent.RPTReportUsersInfo(
					reportName, 
					new UserTicket[] { GlobalSystem.getUserTicket() });
			i++;
		}
		
		return new RPTReportManagerStateEvent[] { 
				new RPTReportManagerStateEvent(
						this, 
						stateQuery, 
						reportInfos) };
	}
}
