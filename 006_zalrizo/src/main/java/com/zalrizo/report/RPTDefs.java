/*
 * Defines the string constants of the report package: permission names for report actions and
 * filters, plus two fixed names, one for report parameters metadata and one for an internal report
 * manager.
 */
package com.zalrizo.report;

/**
 * Constants for Report Manager
 */

public class RPTDefs
{
  public static final String PERMISSION_CREATE_REPORTS = "CreateReports";

  public static final String PERMISSION_EDIT_TREE_META_DATA = "EditTreeMetaData";

  public static final String PERMISSION_HIDDEN_REPORT_MANAGER = "HiddenReportManager";

  /**
   * The stored value is "SwitchingServerReportFilter", which differs from the constant's name, so
   * refer to the constant rather than spelling the name.
   */
  public static final String PERMISSION_SWITCH_SERVER_REPORT_FILTER = "SwitchingServerReportFilter";

  public static final String PERMISSION_LEVEL_FILTER = "LevelFilter";

  public static final String PERMISSION_ROW_FILTER = "RowFilter";

  public static final String PERMISSION_ALERT = "Alert";

  public static final String PERMISSION_FIELD_PROCESSOR = "FieldProcessor";

  public static final String PERMISSION_REPORT_FILTERS = "ReportFilters";

  public static final String PERMISSION_NOT_ALLOWED_REPORT_FILTERS = "NotAllowedReportFilters";

  public static final String REPORT_PARAMETERS_METADATA_NAME = "Report parameters metadata";

  public static final String INTERNAL_MANAGER = "Internal Report Manager";
}
