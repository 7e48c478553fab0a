package com.zalrizo.report.tree.persistence;

/**
 * Receives persistence failures wrapped as RPTReportPersistenceException.
 */
public interface IRPTPersisterErrorHandler {
  /**
   * Method triggered when error happens during persistence operation
   * @param exception - the exception which happened
   */
  public void onPersistenceExceptionHappened (
    RPTReportPersistenceException exception);
}
