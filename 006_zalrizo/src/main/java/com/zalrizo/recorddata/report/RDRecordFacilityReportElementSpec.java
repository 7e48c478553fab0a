package com.zalrizo.recorddata.report;

import com.zalrizo.report.record.RPTRecordReportSpec;

/**
 * Specification of a RDRecordFacilityReport element.
 */
public class RDRecordFacilityReportElementSpec extends RPTRecordReportSpec
{
// PUBLIC SECTION //////////////////////////////////////////////////////////////
// CREATION ////////////////////////////////////////////////////////////////////

/**
 * Creates the specification for the named report.
 * 
 * @param  reportName the name of the report built by the component
 */
public RDRecordFacilityReportElementSpec(String reportName)
{
    // Passes the report name as the spec name. One spec is created per report by
    // createElementSpec.
    super(reportName, false);
}
}
