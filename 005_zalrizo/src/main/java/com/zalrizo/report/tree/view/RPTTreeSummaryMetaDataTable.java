/*
 * Holds one process-wide summary metadata table in a static field. initialize may succeed only
 * once until uninitialize clears the field; a second call throws IllegalStateException.
 */
package com.zalrizo.report.tree.view;

import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaDataTable;

public class RPTTreeSummaryMetaDataTable extends SummaryMetaDataTable
{
  private static ISummaryMetaDataTable Instance_;

  public static void initialize()
  {
    initialize(new RPTTreeSummaryMetaDataTable());
  }

  /**
   * Passing null leaves the field null, so isInitialized stays false and a later call still
   * succeeds.
   */
  public static void initialize(ISummaryMetaDataTable summaryMetaDataTable)
  {
    if (isInitialized())
    {
      throw new IllegalStateException("Already initialized");
    }
    Instance_ = summaryMetaDataTable;
  }

  public static boolean isInitialized()
  {
    return getInstance() != null;
  }

  public static ISummaryMetaDataTable getInstance()
  {
    return Instance_;
  }

  public static void uninitialize()
  {
    Instance_ = null;
  }


  
  protected RPTTreeSummaryMetaDataTable()
  {
  }
}
