/*
 * Holds two report proxy settings, whether a thread is created per listener and the JMS session
 * mode as an int, both fixed at construction and exposed through getters; the no-argument
 * constructor gives false and 0.
 */
package com.zalrizo.report.distribution.config;

public class RPTDefaultReportProxyConfigProvider implements IRPTReportProxyConfigProvider{

  public boolean shouldCreateThreadPerListener() {
    return shouldCreateThreadPerListener_;
  }

  public int getJMSSessionMode() {
    return JMSSessionMode_;
  }

  public RPTDefaultReportProxyConfigProvider() {
    this.shouldCreateThreadPerListener_ = false;
    this.JMSSessionMode_ = 0;
  }

  public RPTDefaultReportProxyConfigProvider( int JMSSessionMode, boolean shouldCreateThreadPerListener) {
    this.shouldCreateThreadPerListener_ = shouldCreateThreadPerListener;
    this.JMSSessionMode_ = JMSSessionMode;
  }

  public String toString() {
    StringBuffer result = new StringBuffer("RPTDefaultReportProxyConfigProvider[");
    result.append( " shouldCreateThreadPerListener_ = " );
    result.append( shouldCreateThreadPerListener_ );
    result.append( " ," );
    result.append( " JMSSessionMode_ = " );
    // A mode below the length of JMS_MODE_PRESENTATIONS prints that table's entry; a mode equal to
    // or above the length prints as the raw number instead.
    if ( JMSSessionMode_ < JMS_MODE_PRESENTATIONS.length ) {
      result.append( JMS_MODE_PRESENTATIONS[ JMSSessionMode_ ] );
    } else {
      result.append( JMSSessionMode_ );
    }
    result.append("]");
    return result.toString();
  }

  private boolean shouldCreateThreadPerListener_;
  private int JMSSessionMode_;
}
