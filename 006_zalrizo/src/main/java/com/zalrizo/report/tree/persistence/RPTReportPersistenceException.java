package com.zalrizo.report.tree.persistence;

import com.zalrizo.report.RPTException;

/**
 * Exception during persisting of the report entity.
 */
public class RPTReportPersistenceException
  extends RPTException {

  /** Used for inheritance protection */
  protected RPTReportPersistenceException () {}

  /** Constructor */
  public RPTReportPersistenceException (Exception triggeringException) {

    // Passes null along with the triggering exception, so the details come from that exception.
    super (null, triggeringException);
  }
}
