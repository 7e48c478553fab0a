package com.zalrizo.report.view.util;

/**
 * Enumeration with different states containing information
 * about current data object.
 */
public enum RPTDataConnectionState{
  /**
   * Declaration order fixes ordinal() and compareTo(), so reordering changes both.
   */
  DATA_IS_TIED,
  DATA_IS_UNTIED,
  STATE_RECEIVING_STARTED,
  STATE_RECEIVING_COMPLETED;
}
