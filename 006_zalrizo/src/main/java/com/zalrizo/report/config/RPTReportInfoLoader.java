/*
 * Holds the report info loader for the whole process: initialize replaces any earlier instance
 * without checks, uninitialize clears it, and getInstance returns null until one is set.
 */
package com.zalrizo.report.config;

public abstract class RPTReportInfoLoader implements IRPTReportInfoLoader {

  private static IRPTReportInfoLoader Instance_;
  
  private RPTReportInfoLoader() { }
  
  public static void initialize(IRPTReportInfoLoader instance) {
    Instance_= instance;
  }
  
  public static IRPTReportInfoLoader getInstance() {
    return Instance_;
  }
  
  public static void uninitialize() {
    Instance_= null;
  }
  
  public static boolean isInitialized() { return getInstance() != null; }
}
