/*
 * Exception raised when a report cannot be created, carrying an error code plus whichever of the
 * element type, report name or manager names apply. Constructors cover the cases that take
 * arguments, while the static create methods build an instance through the protected no-argument
 * constructor and set only a code and any needed fields. getValueProvider reads the fields through
 * the getters when a message is assembled, and main prints one instance of each kind.
 */
package com.zalrizo.report;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.IValueProvider;

import java.util.Arrays;

public class RPTReportCreationException extends RPTException {

	protected final static String WRONG_ELEMENT_STRUCTURE = "WrongElementStructure";
	protected final static String UNREGISTERED_ELEMENT_SPECIFICATION_TYPE = "UnregisteredElementSpecificationType";
	protected final static String REPORT_CANNOT_BE_CREATED_WITHOUT_NAME = "ReportCannotBeCreatedWithoutName";
	protected final static String REPORT_CANNOT_BE_CREATED_BASED_ON_NULL_SPEC = "ReportCannotBeCreatedBasedOnNullSpec";
	protected final static String NO_ACCESSIBLE_SATELLITES = "NotAccessibleSatellites";
	protected final static String REPLICATED_MANAGER = "ReplicatedManager";
	protected final static String EMPTY_REPORT_ACCESS_INFO = "EmptyReportAccessInfo";
	protected final static String REPORT_CANNOT_BE_CREATED = "ReportCannotBeCreated";
	
	protected String elementType_;
	protected String reportName_;
	protected String[] managerNames_;
	
	protected RPTReportCreationException() { }

	/**
	 * Records only the cause; no error code is set here, unlike every other constructor and
	 * factory.
	 */
	public RPTReportCreationException(Throwable rootCause) {
		setTriggeringException(rootCause);
	}
	
	/**
	 * A lone string is taken as an element specification type that has no registration, not as a
	 * report name.
	 */
	public RPTReportCreationException(String unregisteredElementSpecType) {
		setErrorCode(UNREGISTERED_ELEMENT_SPECIFICATION_TYPE);

		elementType_ = unregisteredElementSpecType;
	}
	
	/**
	 * Used when the named report could not be created on the given managers; the array reference
	 * is stored as passed, not copied.
	 */
	public RPTReportCreationException(String reportName, String[] managerNames) {
		setErrorCode(REPORT_CANNOT_BE_CREATED);

		reportName_ = reportName;
		managerNames_ = managerNames;
	}

	/**
	 * Cause first, type second: this argument order selects the wrong-structure code rather than
	 * the cause-only constructor.
	 */
	public RPTReportCreationException(Throwable rootCause, String elementTypeWithWrongStructure) {
		setErrorCode(WRONG_ELEMENT_STRUCTURE);

		setTriggeringException(rootCause);
		elementType_ = elementTypeWithWrongStructure;
	}
	
	// Create specific translatable exceptions
	public static RPTReportCreationException createReportCannotBeCreatedWithoutName() {
		RPTReportCreationException retVal = new RPTReportCreationException();
		
		retVal.setErrorCode(REPORT_CANNOT_BE_CREATED_WITHOUT_NAME);
		
		return retVal;
	}
	
	public static RPTReportCreationException createReportCannotBeCreatedBasedOnNullSpec() {
		RPTReportCreationException retVal = new RPTReportCreationException();
		
		retVal.setErrorCode(REPORT_CANNOT_BE_CREATED_BASED_ON_NULL_SPEC);
		
		return retVal;
	}
	
	/**
	 * Wraps the single manager name in a one-element array so managerNames reports it the same way
	 * as the multi-manager case.
	 */
	public static RPTReportCreationException createNoAccessibleSatellites(String reportName, String reportManager) {
		RPTReportCreationException retVal = new RPTReportCreationException();
		
		retVal.setErrorCode(NO_ACCESSIBLE_SATELLITES);
		
		retVal.reportName_ = reportName;
		retVal.managerNames_ = new String[] {reportManager};
		
		return retVal;
	}
	
	public static RPTReportCreationException createReplicatedManagerCannotCreateReports() {
		RPTReportCreationException retVal = new RPTReportCreationException();
		
		retVal.setErrorCode(REPLICATED_MANAGER);
		
		return retVal;
	}
	
	public static RPTReportCreationException createEmptyReportAccessInfo() {
		RPTReportCreationException retVal = new RPTReportCreationException();
		
		retVal.setErrorCode(EMPTY_REPORT_ACCESS_INFO);
		
		return retVal;
	}
	
	public IValueProvider getValueProvider() {
        return new IValueProvider() {
			public Object getValue(Object key) {
				// Known keys map to getters; "error" gives the triggering exception message as the
				// superclass reports it, and any other key returns null.
				if (key.equals("reportName")) {
					return getReportName();
				}
				else if (key.equals("managerNames")) {
					// Arrays.asList gives a fixed-size list view backed by managerNames_, not a
					// copy.
					return Arrays.asList(getManagerNames());
				}
				else if (key.equals("elementType")) {
					return getElementType();
				}
				else if (key.equals("error")) {
					return getTriggeringExceptionMessage();
				}
				
				return null;
			}
		};
	}

	public String getElementType() {
		return elementType_;
	}

	public String getReportName() {
		return reportName_;
	}

	public String[] getManagerNames() {
		return managerNames_;
	}
	
	// Test
	public static void main(String[] args) {
		try {
			// The directory system is initialized from a fixed path before any instance is
			// printed; a failure there, or while printing, is caught and written to standard
			// error.
			DirectorySystem.initializeDefault("\\Example\\Projects\\Directory\\");
			
			System.out.println(new RPTReportCreationException(new Exception("Simple exception")));
			System.out.println(new RPTReportCreationException(new Exception("Reason for wrong element type"), "ELEMENT_TYPE"));
			System.out.println(new RPTReportCreationException("ELEMENT_TYPE"));
			System.out.println(createEmptyReportAccessInfo());
			System.out.println(createNoAccessibleSatellites("some_report", "some_manager"));
			System.out.println(createReportCannotBeCreatedBasedOnNullSpec());
			System.out.println(createReportCannotBeCreatedWithoutName());
		}
		catch (Exception ex) {
			System.err.println(ex);
		}
	}
}
