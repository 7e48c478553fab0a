/*
 * Reports that a distributed-report adapter could not be created or connected, as a string error
 * code plus the underlying exception. Each static factory pairs one of the ERR_ constants with the
 * triggering exception. RPTAdaptersFactory uses the ...Creation variants for a RemoteException
 * thrown while building an RMI adapter and the others for connect failures. That lets a caller see
 * both which adapter failed and at which stage. main builds and prints one exception from each
 * factory.
 */
package com.zalrizo.report.distribution;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.report.RPTException;

public class RPTCannotConnectException extends RPTException {
	protected static final String ERR_DEFAULT = "Default";
	protected static final String ERR_INWARD_ADAPTER = "InwardAdapter";
	protected static final String ERR_OUTWARD_ADAPTER = "OutwardAdapter";
	protected static final String ERR_ASSISTANT_INWARD_ADAPTER = "AssistantInwardAdapter";
	protected static final String ERR_ASSISTANT_OUTWARD_ADAPTER = "AssistantOutwardAdapter";
	protected static final String ERR_DOMAIN_MANAGER_ADAPTER = "DomainManagerAdapter";
	protected static final String ERR_COMPLEX_LISTENER_ADAPTER = "ComplexListenerAdapter";
	protected static final String ERR_COMPLEX_REPORT_ADAPTER = "ComplexReportAdapter";
	/**
	 * Its value does not follow the constant's name. Both inward domain report manager factories
	 * in RPTAdaptersFactory use it for construction failures.
	 */
	protected static final String ERR_DOMAIN_MANAGER_ADAPTER_CREATION = "InwardDomainReportManagerAdapter";
	protected static final String ERR_COMPLEX_LISTENER_ADAPTER_CREATION = "ComplexListenerAdapterCreation";
	protected static final String ERR_ASSISTANT_INWARD_ADAPTER_CREATION = "AssistantInwardAdapterCreation";

	/**
	 * Reachable only from subclasses and this package. It sets neither an error code nor a
	 * triggering exception.
	 */
	protected RPTCannotConnectException() {
		super();
	}

	/**
	 * Records the cause but sets no error code. main prints an exception built this way first, for
	 * comparison with the coded ones.
	 */
	public RPTCannotConnectException( Throwable triggeringException ) {
		setTriggeringException( triggeringException );
	}

	/**
	 * Every factory below follows this shape: the constructor stores the cause, then setErrorCode
	 * picks the code. Within RPTAdaptersFactory, neither this one nor createOutwardAdapter is
	 * called.
	 */
	public static RPTCannotConnectException createInwardAdapter( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_INWARD_ADAPTER );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	public static RPTCannotConnectException createOutwardAdapter( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_OUTWARD_ADAPTER );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	public static RPTCannotConnectException createInwardAssistantAdapter( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_ASSISTANT_INWARD_ADAPTER );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	public static RPTCannotConnectException createOutwardAssistantAdapter( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_ASSISTANT_OUTWARD_ADAPTER );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	public static RPTCannotConnectException createDomainManagerAdapter( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_DOMAIN_MANAGER_ADAPTER );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	public static RPTCannotConnectException createComplexListenerAdapter( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_COMPLEX_LISTENER_ADAPTER );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	public static RPTCannotConnectException createComplexReportAdapter( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_COMPLEX_REPORT_ADAPTER );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	/**
	 * Used by RPTAdaptersFactory when the RMI inward assistant adapter's constructor throws
	 * RemoteException. A connect failure there goes to createInwardAssistantAdapter instead.
	 */
	public static RPTCannotConnectException createInwardAssistantAdapterCreation( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_ASSISTANT_INWARD_ADAPTER_CREATION );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	/**
	 * Shared by the plain and replicated inward domain report manager factories for a
	 * RemoteException thrown by their constructors.
	 */
	public static RPTCannotConnectException createDomainManagerAdapterCreation( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_DOMAIN_MANAGER_ADAPTER_CREATION );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	/**
	 * Chosen when the RMI inward report adapter's constructor throws RemoteException. A failed
	 * connect on that adapter uses createComplexListenerAdapter.
	 */
	public static RPTCannotConnectException createComplexListenerAdapterCreation( Throwable triggeringException ) {
		RPTCannotConnectException ex = new RPTCannotConnectException( triggeringException );
		ex.setErrorCode( ERR_COMPLEX_LISTENER_ADAPTER_CREATION );
		ex.setTriggeringException( triggeringException );
		return ex;
	}

	public static void main( String[] args ) {
		try {
			// The directory system is initialized from a fixed local directory before anything is
			// printed. If that fails, the catch skips every print.
			DirectorySystem.initializeDefault( "C:/Acme/Projects/Directory" );
			// Each line gets a cause with its own number, so every printed exception can be
			// matched to the factory call that made it.
			System.err.println( new RPTCannotConnectException( new Exception( "1" ) ) );
			System.err.println( RPTCannotConnectException.createComplexListenerAdapterCreation( new Exception( "1" ) ) );
			System.err.println( RPTCannotConnectException.createComplexListenerAdapter( new Exception( "2" ) ) );
			System.err.println( RPTCannotConnectException.createComplexReportAdapter( new Exception( "3" ) ) );
			System.err.println( RPTCannotConnectException.createDomainManagerAdapterCreation( new Exception( "4" ) ) );
			System.err.println( RPTCannotConnectException.createDomainManagerAdapter( new Exception( "5" ) ) );
			System.err.println( RPTCannotConnectException.createInwardAdapter( new Exception( "6" ) ) );
			System.err.println( RPTCannotConnectException.createInwardAssistantAdapterCreation( new Exception( "7" ) ) );
			System.err.println( RPTCannotConnectException.createInwardAssistantAdapter( new Exception( "8" ) ) );
			System.err.println( RPTCannotConnectException.createOutwardAdapter( new Exception( "9" ) ) );
			System.err.println( RPTCannotConnectException.createOutwardAssistantAdapter( new Exception( "10" ) ) );
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}	
	}
}
