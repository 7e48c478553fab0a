package com.zalrizo.report.config;

import com.zalrizo.report.IRPTReportReference;

/**
 * Encapsulates information about loaded or saved report specification resource.
 * @see IRPTResourceIOListener
 *
 */
public class RPTReportSpecIOEvent extends RPTResourceIOEvent {

  public RPTReportSpecIOEvent(IRPTReportReference reportReference, String resourceName) {
    super(reportReference, resourceName);
  }
  
  /**
   * Returns {@link IRPTReportReference} of the report specification resource
   * that was saved or loaded.
   * @return {@link IRPTReportReference} of the report specification resource
   */
  public IRPTReportReference getReportReference() {
    // This cast always holds, because the base descriptor is set only by the constructor, which
    // this class gives an IRPTReportReference.
    return (IRPTReportReference) super.getResourceDescriptor();
  }
  
}
