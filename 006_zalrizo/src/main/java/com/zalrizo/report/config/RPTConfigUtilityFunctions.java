/*
 * Loads a report in one call: the report info comes from the loader installed in
 * RPTReportInfoLoader and goes to RPTUtilityFunctions.createReport, so
 * RPTReportInfoLoader.initialize must have run first.
 */
package com.zalrizo.report.config;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.util.RPTUtilityFunctions;

public class RPTConfigUtilityFunctions {

  public static IRPTReport loadReport(String resourcePath)
    throws RPTException {
      return RPTUtilityFunctions.createReport(RPTReportInfoLoader.getInstance().loadReportInfo(resourcePath));
  }

  /**
   * Follows the same path, but passes the manager names through to report creation.
   */
  public static IRPTReport loadReport(String[] managerNames, String resourcePath)
    throws RPTException {
      IRPTReportInfo reportInfo= RPTReportInfoLoader.getInstance().loadReportInfo(resourcePath);
      return RPTUtilityFunctions.createReport(managerNames, reportInfo);  
  }
  
}
