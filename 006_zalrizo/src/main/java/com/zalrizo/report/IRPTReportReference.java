/*
 * Externalizable report reference holding the report's name, the managers it is registered with,
 * its report info and the state query a listener attaches with. It can be read back with a shared
 * string buffer.
 */
package com.zalrizo.report;

import com.zalrizo.util.IExternalizable;

import java.io.IOException;
import java.io.ObjectInput;

/**
 * Identifies a report: its name, the managers it is registered with and the state query a
 * listener attaches with.
 */
public interface IRPTReportReference extends IExternalizable {
	/**
	 * Shared zero-length array; an empty array has nothing to change, so one instance can stand
	 * for "no references" everywhere.
	 */
	public static final IRPTReportReference[] EMPTY_ARRAY = new IRPTReportReference[0];

	public String getReportName();

	public String[] getManagersReportIsRegisteredWith();

	public IRPTReportInfo getReportInfo();

	public IRPTStateQuery getStateQuery();

	/**
	 * Reads the state written by writeExternal, reusing the buffer for the strings.
	 */
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException;
}
