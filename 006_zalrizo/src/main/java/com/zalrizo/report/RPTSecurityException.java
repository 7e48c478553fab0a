/*
 * Builds report-permission errors, each identified by a string error code set through
 * setErrorCode. Most carry the user id and manager name involved, while query denials carry the
 * registered query type instead. Callers get instances only through the static create methods,
 * because both constructors are protected. getValueProvider exposes the stored fields by key, and
 * main prints a sample of the exceptions after initializing the directory system.
 */
package com.zalrizo.report;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.IValueProvider;

public class RPTSecurityException
  extends RPTException
{
	/**
	 * The string values, not the constant names, are what setErrorCode stores. Renaming a constant
	 * changes nothing at runtime, but changing its string changes the code that getErrorCode
	 * returns.
	 */
	protected static final String USER_HAS_NOT_RIGHTS_TO_CREATE_REPORTS =
	  "UserHasNotRightsToCreateReports";
	protected static final String USER_HAS_NOT_RIGHTS_TO_GET_REPORTS =
	  "UserHasNotRightsToGetReports";
	protected static final String USER_HAS_NOT_RIGHTS_TO_GET_REPORT_COUNT =
	  "UserHasNotRightsToGetReportCount";
	protected static final String USER_HAS_NOT_RIGHTS_TO_GET_REPORT_NAMES =
	  "UserHasNotRightsToGetReportNames";
	protected static final String USER_HAS_NOT_RIGHTS_TO_CHECK_REPORT_EXISTENCE =
	  "UserHasNotRightsToCheckReportExistence";
	protected static final String
	  USER_HAS_NOT_RIGHTS_TO_PERFORM_REPORT_REGISTRATION_OPERATION =
	    "UserHasNotRightsToPerformReportRegistrationOperation";
	protected static final String
	  USER_HAS_NOT_RIGHTS_TO_PERFORM_REPORT_UNREGISTRATION_OPERATION =
	    "UserHasNotRightsToPerformReportUnregistrationOperation";
	protected static final String
	  USER_HAS_NOT_RIGHTS_TO_PERFORM_ASSISTANT_REGISTRATION_OPERATION =
	    "UserHasNotRightsToPerformAssistantRegistrationOperation";
	protected static final String THERE_ARE_NO_RIGHTS_TO_USE_GIVEN_QUERY =
	  "ThereAreNoRightsToUseGivenQuery";

	protected RPTSecurityException()
	{
	}

	/**
	 * Sets the code, user and manager. queryType_ stays null for exceptions made this way, so the
	 * provider answers null for "query".
	 */
	protected RPTSecurityException(String errorCode,
								   String userId,
								   String managerName)
	{
		setErrorCode(errorCode);
		userId_ = userId;
		managerName_ = managerName;
	}

	public static RPTSecurityException
	  createUserHasNotRightsToCreateReports(String userId,
											String managerName)
	{
		return new RPTSecurityException(USER_HAS_NOT_RIGHTS_TO_CREATE_REPORTS,
										userId, managerName);
	}

	public static RPTSecurityException
	  createUserHasNotRightsToGetReports(String userId, String managerName)
	{
		return new RPTSecurityException(USER_HAS_NOT_RIGHTS_TO_GET_REPORTS,
										userId, managerName);
	}

	public static RPTSecurityException
	  createUserHasNotRightsToGetReportCount(String userId, String managerName)
	{
		return new RPTSecurityException(USER_HAS_NOT_RIGHTS_TO_GET_REPORT_COUNT,
										userId, managerName);
	}

	public static RPTSecurityException
	  createUserHasNotRightsToGetReportNames(String userId, String managerName)
	{
		return new RPTSecurityException(USER_HAS_NOT_RIGHTS_TO_GET_REPORT_NAMES,
										userId, managerName);
	}

	public static RPTSecurityException
	  createUserHasNotRightsToCheckReportExistence(String userId,
											   String managerName)
	{
		return new RPTSecurityException(
		  USER_HAS_NOT_RIGHTS_TO_CHECK_REPORT_EXISTENCE, userId, managerName);
	}

	public static RPTSecurityException
	  createUserHasNotRightsToPerformReportRegistrationOperation(String userId,
		String managerName)
	{
		return new RPTSecurityException(
		  USER_HAS_NOT_RIGHTS_TO_PERFORM_REPORT_REGISTRATION_OPERATION, userId,
		  managerName);
	}

	public static RPTSecurityException
	  createUserHasNotRightsToPerformReportUnregistrationOperation(String userId,
		String managerName)
	{
		return new RPTSecurityException(
		  USER_HAS_NOT_RIGHTS_TO_PERFORM_REPORT_UNREGISTRATION_OPERATION, userId,
		  managerName);
	}

	public static RPTSecurityException
	  createUserHasNotRightsToPerformAssistantRegistrationOperation(
		String userId, String managerName)
	{
		return new RPTSecurityException(
		  USER_HAS_NOT_RIGHTS_TO_PERFORM_ASSISTANT_REGISTRATION_OPERATION, userId,
		  managerName);
	}

	/**
	 * Uses the no-arg constructor, so the user id and manager name stay null. The query type comes
	 * from looking up the query's runtime class in the RPTQueryMetaDataRegistry singleton. A null
	 * query throws NullPointerException at getClass.
	 */
	public static RPTSecurityException
	  createThereAreNoRightsToUseGivenQuery(IRPTStateQuery query)
	{
		RPTSecurityException ex = new RPTSecurityException();
		ex.setErrorCode(THERE_ARE_NO_RIGHTS_TO_USE_GIVEN_QUERY);
		ex.queryType_ =
		  RPTQueryMetaDataRegistry.getInstance().getQueryTypeByClass(
			query.getClass());
		return ex;
	}

	public String getUserId()
	{
		return userId_;
	}

	public String getManagerName()
	{
		return managerName_;
	}

	public String getQueryType()
	{
		return queryType_;
	}

	/**
	 * Returns a fresh anonymous provider on each call. It reads the getters when getValue runs,
	 * not when the provider is created. Keys are compared by calling equals on the key, so a null
	 * key throws NullPointerException, and any other unknown key yields null.
	 */
	public IValueProvider getValueProvider()
	{
		return new IValueProvider() {
			public Object getValue(Object key)
			{
				if (key.equals("manager"))
					return getManagerName();
				else if (key.equals("user"))
					return getUserId();
				else if (key.equals("query"))
					return getQueryType();
				else
					return null;
			}

		};
	}

	private String userId_;
	private String managerName_;
	private String queryType_;

	// Debug
	public static void main(String[] args)
	{
		// Any exception from initializing the directory or building the exceptions is printed to
		// standard error rather than propagated.
		try {
			DirectorySystem.initializeDefault("C:/Vendor/Releases/Product/"
											  + "RPTInfra2.0/release/demo/Directory");
			System.out.println(createUserHasNotRightsToGetReports("USER",
				"MANAGER"));
			System.out.println(createUserHasNotRightsToGetReportCount("USER",
				"MANAGER"));
			System.out.println(createUserHasNotRightsToGetReportNames("USER",
				"MANAGER"));
			System.out.println(createUserHasNotRightsToCheckReportExistence(
				"USER", "MANAGER"));
			System.out.println(createUserHasNotRightsToPerformReportRegistrationOperation(
				"USER", "MANAGER"));
			System.out.println(createUserHasNotRightsToPerformAssistantRegistrationOperation(
				"USER", "MANAGER"));
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

}
