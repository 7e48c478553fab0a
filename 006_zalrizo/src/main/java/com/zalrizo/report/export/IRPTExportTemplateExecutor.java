/*
 * One-call export contract: the caller passes a raw Map of parameters and an output resource name,
 * and failures are reported as RPTExportException.
 */
package com.zalrizo.report.export;

import java.util.Map;

/**
 * Fills an export template with the given parameters and writes the result to a resource.
 */
public interface IRPTExportTemplateExecutor {
	public void execute(Map parameters, String outputResource) throws RPTExportException;
}
