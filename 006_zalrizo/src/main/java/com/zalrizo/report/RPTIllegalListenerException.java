package com.zalrizo.report;

import com.zalrizo.util.IValueProvider;

/**
 * The exceptions of this class are thrown whenever it is impossible to register an event listener with an event source.
 * The reasons why this exception might be thrown are 
 * <ul>
 *   <li>an attempt to register a listener with the element itself
 *       (a small simplification to automatically render RPT networks as not cyclic);</li>
 *   <li>a listener element's state may not be refreshed in case when the listener is added with the filter
 *       that filters all events out.</li>
 * </ul>
 */
 public class RPTIllegalListenerException extends RPTException {
  /**
   * Error codes set by the constructors and factories below. Each code fills a different subset of
   * the name fields, and the others stay null.
   */
  public final static String ATTEMPT_ATTACH_REPORT_TO_ITSELF = "AttemptAttachReportToItself";
  public final static String ATTEMPT_ATTACH_REPORT_TO_DEPENDED_ON_ITSELF = "AttemptAttachReportToDependedOnItself";
  public final static String CANNOT_ATTACH_TO_LOCAL_REPORT = "CannotAttachToLocalReport";
  public final static String REPORT_FILTER_IS_NOT_ALLOWED = "ReportFilterIsNotAllowed";
  public final static String CANNOT_CREATE_FILTER = "CannotCreateFilter";

  
  private String attachedToItselfReportName_;
  private String attachedReportName_;
  private String dependentReportName_;
  private String reportFilterName_;

  
  /**
   * Creates an instance of the exception.
   */
  public RPTIllegalListenerException() {
  }

  /**
   * Creates the exception with a report name to attach the listener to.
   *
   * @param attachedToItselfReportName the name of the report that is tried to be attached to itself.
   */
  public RPTIllegalListenerException(final String attachedToItselfReportName) {
    setErrorCode(ATTEMPT_ATTACH_REPORT_TO_ITSELF);
    attachedToItselfReportName_ = attachedToItselfReportName;
  }

  /**
   * Creates the exception with a report name to attach the listener to.
   *
   * @param attachedToDependedOnReportName the name of the report that is tried to be attached to its dependcoy.
   * @param dependentReportName the name of the report which was going to be a listener.
   */
  public RPTIllegalListenerException(final String attachedToDependedOnReportName,
                                     final String dependentReportName) {
    setErrorCode(ATTEMPT_ATTACH_REPORT_TO_DEPENDED_ON_ITSELF);
    attachedReportName_ = attachedToDependedOnReportName;
    dependentReportName_ = dependentReportName;
  }

  
  /**
   * The listener name goes into attachedReportName_ and the source name into dependentReportName_.
   * The "listener" and "source" keys of getValueProvider return them in that order.
   */
  public static RPTIllegalListenerException createCannotAttachToLocalReport(final String sourceReportName,
      						   				    				final String listenerReportName){
    final RPTIllegalListenerException exception = new RPTIllegalListenerException();
    exception.setErrorCode(CANNOT_ATTACH_TO_LOCAL_REPORT);
    exception.attachedReportName_ = listenerReportName;
    exception.dependentReportName_ = sourceReportName;
    return exception;
  }
  
  public static RPTIllegalListenerException createReportFilterIsNotAllowed(final String filterName) {
    final RPTIllegalListenerException exception = new RPTIllegalListenerException();
    exception.setErrorCode(REPORT_FILTER_IS_NOT_ALLOWED);
    exception.reportFilterName_ = filterName;
    return exception;
  }

  /**
   * No names are set here. Only the cause is recorded, and it is reachable through the "error"
   * key.
   */
  public static RPTIllegalListenerException createCannotCreateFilter(final Exception cause)
  {
      final RPTIllegalListenerException exception = new RPTIllegalListenerException();
      exception.setErrorCode(CANNOT_CREATE_FILTER);
      exception.setTriggeringException(cause);
      return exception;    
  }
  
  /**
   * Gets the name of the report that is tried to be attached to itself.
   *
   * @return the name of the report that is tried to be attached to itself.
   */
  public String getAttachedToItselfReportName() {
    return attachedToItselfReportName_;
  }

  /**
   * Gets the name of the report that is tried to be attached to its dependency.
   *
   * @return the name of the report that is tried to be attached to its dependency.
   */
  public String getAttachedToDependedOnReportName() {
    return attachedReportName_;
  }

  /**
   * Gets the name of the report which is tried to be a listener.
   *
   * @return the name of the report which is tried to be a listener.
   */
  public String getDependentReportName() {
    return dependentReportName_;
  }

  public String getReportFilterName() {
    return reportFilterName_;
  }

  /**
   * Supported keys are report, listener, source, filter and error. Any other key gives null, and a
   * null key throws NullPointerException from key.equals.
   */
  public IValueProvider getValueProvider() {
    return new IValueProvider() {
      public Object getValue(final Object key) {
        if( key.equals("report")) {
          return getAttachedToItselfReportName();
        }
        if( key.equals("listener")) {
          return getAttachedToDependedOnReportName();
        }
        if( key.equals("source")) {
          return getDependentReportName();
        }
        if( key.equals("filter")) {
          return getReportFilterName();
        }
        if( key.equals("error") ) {
          return getTriggeringExceptionMessage();
        }
        return null;
      }
    };
  }
}
