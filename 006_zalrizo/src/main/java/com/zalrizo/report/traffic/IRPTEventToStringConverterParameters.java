/*
 * Exposes converter parameters as string values looked up by name.
 */
package com.zalrizo.report.traffic;

/**
 * Named parameters of an event to string converter.
 */
public interface IRPTEventToStringConverterParameters extends java.io.Serializable {
	public String[] getParameterNames();

	public String getParameter(String parameterName);
}
