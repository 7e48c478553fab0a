package com.zalrizo.report;

import com.zalrizo.util.IExternalizable;

/**
 * The specification of a report together with the references of its source reports.
 */
public interface IRPTReportInfo extends IExternalizable {
	public IRPTReportSpec getReportSpec();

	public IRPTReportReference[] getSourceReportReferences();
}
