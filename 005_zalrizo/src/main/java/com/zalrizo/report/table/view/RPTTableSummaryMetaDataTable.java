package com.zalrizo.report.table.view;

import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaDataTable;

/**
 * <p>Implements a table that contains metadata used to calculate type of 
 * a summary.</p>
 * 
 */
public class RPTTableSummaryMetaDataTable extends SummaryMetaDataTable
{
  private static ISummaryMetaDataTable Instance_;

  /**
   * Initializes with a new instance of this class.
   */
  public static void initialize()
  {
    initialize(new RPTTableSummaryMetaDataTable());
  }

  /**
   * @param table
   */
  public static void initialize(ISummaryMetaDataTable table)
  {
    // Initialization happens once; call uninitialize before installing a different table.
    if (isInitialized()) {
      throw new IllegalStateException("Already initialized");
    }

    // Passing null leaves the class uninitialized, since being initialized means only having a
    // non-null instance.
    Instance_ = table;
  }

  /**
   * @return true if this class is initialized
   */
  public static boolean isInitialized()
  {
    return getInstance() != null;
  }

  /**
   * @return instance
   */
  public static ISummaryMetaDataTable getInstance()
  {
    return Instance_;
  }

  public static void uninitialize()
  {
    Instance_ = null;
  }

  /**
   * Protected so that instances come from initialize() or from subclasses.
   */
  protected RPTTableSummaryMetaDataTable()
  {
  }
}
