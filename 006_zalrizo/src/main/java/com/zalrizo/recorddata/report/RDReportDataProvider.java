/*
 * Binds an RPT report to the data provider base. initialize looks up the named report manager,
 * then either fetches a report by name or loads one from a resource and registers it with that
 * manager. The data copier, key builder and event listener are set up first, and only then does
 * the listener subscribe with the default complete-state query, because addListener takes the
 * listener built in that step.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.xml.XMLData;

/**
 * RPT report to generic data provider adapter.
 */

public class RDReportDataProvider
	extends RDReportDataProviderBase
{
	// CONFIGURATION PARAMETERS NAMES

	/** Report Manager. */
	public static final String CFG_REPORT_MANAGER_NAME = "reportManagerName";
	/** Report name. */
	public static final String CFG_REPORT_NAME = "reportName";
	/** Report configuration resource. */
	public static final String CFG_REPORT_RESOURCE_NAME = "reportResourceName";

	// OBJECT METHODS

	public String toString()
	{
		return "RDReportDataProvider";

	}

	protected void initialize(XMLData properties)
			throws BadConfigFileException
	{
		try
		{
			reportManager_
					= RPTSystem.getReportManager(
					properties.getAttributeStringValue(
							CFG_REPORT_MANAGER_NAME));
			// When both attributes are defined, the report name wins over the resource.
			if (properties.isAttributeDefined(CFG_REPORT_NAME))
			{
				report_ = reportManager_.getReport(
						properties.getAttributeStringValue(CFG_REPORT_NAME));
			}
			else if (properties.isAttributeDefined(CFG_REPORT_RESOURCE_NAME))
			{
				String reportResource
						= properties.getAttributeStringValue(
						CFG_REPORT_RESOURCE_NAME);
				report_ = RPTSystem.loadReport(reportResource);
				reportManager_.registerReport(report_);
			}
			else
			{
				throw new BadConfigFileException(
						"Neither report name nor report resource are " +
								"specified in parameters");

			}
			initializeDataCopier(properties);
			initializeKeyBuilder(properties);
			initializeRptEventListener(properties);
			report_.addListener(
					getRptEventListener()
					, RPTCompleteStateQuery.getDefaultInstance());
		}
		catch (RPTException ex)
		{
			// RPTException becomes a configuration error that carries only the message; the cause
			// is not attached.
			throw new BadConfigFileException(ex.getMessage());
		}
	}

	protected IRPTReportManager reportManager_;
	protected IRPTReport report_;
}
