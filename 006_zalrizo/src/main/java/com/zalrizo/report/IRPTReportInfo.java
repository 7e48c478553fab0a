/*
 * Externalizable contract that pairs a report specification with the references of its source
 * reports. The extra readExternal variant lets callers share one StringBuilder across many string
 * reads.
 */
package com.zalrizo.report;

import com.zalrizo.util.IExternalizable;

import java.io.IOException;
import java.io.ObjectInput;

/**
 * The specification of a report together with the references of its source reports.
 */
public interface IRPTReportInfo extends IExternalizable {
	public IRPTReportSpec getReportSpec();

	public IRPTReportReference[] getSourceReportReferences();

	/**
	 * Reads the state written by writeExternal, reusing the buffer for the strings.
	 */
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException;
}
