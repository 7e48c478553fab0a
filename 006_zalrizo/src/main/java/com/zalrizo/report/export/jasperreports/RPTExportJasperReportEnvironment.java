/*
 * Maps report names to the reports an export created, so the filled template can look them up; a
 * repeated name replaces the earlier entry.
 */
package com.zalrizo.report.export.jasperreports;

import com.zalrizo.report.IRPTReport;

import java.util.HashMap;

public class RPTExportJasperReportEnvironment {

	HashMap<String, IRPTReport> reportMap_ = new HashMap<String, IRPTReport>();

	public IRPTReport getReport(String reportName) {
		return reportMap_.get(reportName);
	}

	public IRPTReport putReport(String reportName, IRPTReport report) {
		return reportMap_.put(reportName, report);
	}

}
