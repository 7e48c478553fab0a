package com.zalrizo.report;

import com.zalrizo.util.value.Value;

/**
 * An element specification with named parameters.
 */
public interface IRPTParameterizedElementSpec {
	public String[] getAllParameterNames();

	public Value getParameterValue(String parameterName);
}
