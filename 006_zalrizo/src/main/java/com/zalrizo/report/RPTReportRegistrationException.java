/*
 * Signals report registration failures with an error code chosen by the constructor or factory,
 * plus optional report and manager names. The two-name constructor means the report is already
 * registered, and the form with a cause means a remote registration problem. Factories cover an
 * unregister failure, an uninitialized remote registry and an unknown manager. A value provider
 * exposes the names under the keys "report" and "manager".
 */
package com.zalrizo.report;

import com.zalrizo.util.IValueProvider;

public class RPTReportRegistrationException extends RPTException {
  protected static final String REPORT_ALREADY_REGISTERED_ERROR_CODE = "ReportAlreadyRegistered";
  protected static final String REPORT_CANNOT_BE_UNREGISTERED_CODE = "ReportCannotBeUnregistered";
  protected static final String REMOTE_REGISTRY_IS_NOT_INITIALIZED = "RemoteRegistryIsNull";
  protected static final String REMOTE_REGISTRATION_PROBLEM = "RemoteRegistrationProblem";
  protected static final String REMOTE_REGISTRY_NOT_FOUND = "RemoteRegistryNotFound";
  private String reportName_;
  private String managerName_;

  /**
   * Only the cause is set here; no error code is passed to the superclass and both names stay
   * null.
   */
  public RPTReportRegistrationException(Throwable ex) {
    setTriggeringException(ex);
  }

  public RPTReportRegistrationException(String reportName, String managerName) {
    super(REPORT_ALREADY_REGISTERED_ERROR_CODE);
    this.reportName_ = reportName;
    this.managerName_ = managerName;
  }

  public RPTReportRegistrationException(String reportName, String managerName, Throwable triggeringException) {
    super(REMOTE_REGISTRATION_PROBLEM, triggeringException);
    this.reportName_ = reportName;
    this.managerName_ = managerName;
  }

  public RPTReportRegistrationException(String errorCode) {
    super(errorCode);
  }

  public static RPTReportRegistrationException createRemoteRegistryIsNotInitialized() {
    return new RPTReportRegistrationException(REMOTE_REGISTRY_IS_NOT_INITIALIZED);
  }

  public static RPTReportRegistrationException createReportCannotBeUnregisteredException(String reportName, String managerName, Throwable triggeringException) {
    // No constructor takes a code, names and cause together, so the factory fills the fields
    // directly after building with the code alone.
    RPTReportRegistrationException exception = new RPTReportRegistrationException(REPORT_CANNOT_BE_UNREGISTERED_CODE);
    exception.reportName_ = reportName;
    exception.managerName_ = managerName;
    exception.setTriggeringException(triggeringException);
    return exception;
  }

  public static RPTReportRegistrationException createReportCannotBeRegisteredOnUnknownManager(String reportName, String managerName) {
    RPTReportRegistrationException exception = new RPTReportRegistrationException(REMOTE_REGISTRY_NOT_FOUND);
    exception.reportName_ = reportName;
    exception.managerName_ = managerName;
    return exception;
  }

  public String getReportName() {
    return reportName_;
  }

  public String getManagerName() {
    return managerName_;
  }

  /**
   * The provider reads the fields when asked, returns null for any other key and throws
   * NullPointerException on a null key, since it calls key.equals.
   */
  public IValueProvider getValueProvider() {
    return new IValueProvider() {

      public Object getValue(Object key) {
        if (key.equals("report")) {
          return reportName_;
        }
        else if (key.equals("manager")) {
          return managerName_;
        }

        return null;
      }
    };
  }
}
