/*
 * Externalizable runtime view of a report: when it was created, where it runs, the managers it is
 * registered with and the references of the reports feeding it.
 */
package com.zalrizo.report;

import com.zalrizo.util.IExternalizable;

import java.util.Date;

/**
 * Where and since when a report runs, and the reports it is fed by.
 */
public interface IRPTReportRuntimeInfo extends IExternalizable {
	public Date getTimeCreated();

	public String getReportLocation();

	public String[] getManagersReportIsRegisteredWith();

	public IRPTReportReference[] getSourceReportReferences();
}
