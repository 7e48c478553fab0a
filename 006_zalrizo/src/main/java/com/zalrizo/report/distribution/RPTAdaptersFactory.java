/*
 * Builds middleware adapters for the distributed report layer, picking the implementation from the
 * adapter kind in the supplied configuration. Event-listener adapters exist only for the
 * EVENTSERVICE kind, and domain-manager, assistant and report adapters only for RMI; any other
 * kind raises IllegalArgumentException. Several factories connect the adapter before returning it.
 * Failures are translated into RPTCannotConnectException, using a RemoteException from
 * construction and a CannotConnectException from connect. Each gets its own error code, so a
 * caller can tell which adapter failed and at which stage.
 */
package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.distribution.adapters.IRPTAccessibleInwardAdapter;
import com.zalrizo.report.distribution.adapters.IRPTInwardEventListenerAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardDomainManagerAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardEventListenerAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardReplicatedDomainManagerAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardReportAdapter;
import com.zalrizo.report.distribution.adapters.RPTAccessInfoXMLData;
import com.zalrizo.report.distribution.adapters.eventservice.RPTESInwardEventListenerAdapter;
import com.zalrizo.report.distribution.adapters.eventservice.RPTESOutwardEventListenerAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiInwardDomainAssistantAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiInwardDomainManagerAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiInwardReplicatedDomainManagerAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiInwardReportAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiOutwardDomainAssistantAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiOutwardDomainManagerAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiOutwardReplicatedDomainManagerAdapter;
import com.zalrizo.report.distribution.adapters.rmi.RPTRmiOutwardReportAdapter;
import com.zalrizo.report.distribution.domain.IRPTDomainManagerAssistant;
import com.zalrizo.report.distribution.domain.IRPTDomainReportManager;
import com.zalrizo.report.distribution.domain.IRPTReplicatedDomainReportManager;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

import java.rmi.RemoteException;

public class RPTAdaptersFactory {
	public static IRPTInwardEventListenerAdapter createInwardEventListenerAdapter( IInwardAdapterConfigProvider adapterProperties, IRPTEventListener evl, String topicName, String sourceName ) throws RPTCannotConnectException {
		String adapterKind = adapterProperties.getAdapterKind();
		// The kind is compared with equals on the returned string, so matching is case-sensitive.
		// A null kind throws NullPointerException here, not IllegalArgumentException.
		if ( adapterKind.equals( "EVENTSERVICE" ) ) {
			RPTESInwardEventListenerAdapter adapter = new RPTESInwardEventListenerAdapter( adapterProperties, sourceName, topicName );
			// The listener is attached after construction, and the adapter is returned without a
			// connect call.
			adapter.setEventListener( evl );
			return adapter;
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IRPTOutwardEventListenerAdapter createOutwardEventListenerAdapter( IOutwardAdapterConfigProvider adapterProperties, String uniqueTopicNameForQuery, IRPTOutwardEventListenerAdapter.RemoteListenersNotifier notifier ) {
		String adapterKind = adapterProperties.getAdapterKind();
		if ( adapterKind.equals( "EVENTSERVICE" ) ) {
			// Only the topic name and notifier reach the adapter; the config provider is used
			// solely to check the kind.
			return new RPTESOutwardEventListenerAdapter( uniqueTopicNameForQuery, notifier );
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IRPTAccessibleInwardAdapter createInwardDomainManagerAssistantAdapter( IInwardAdapterConfigProvider adapterProperties, IRPTDomainManagerAssistant remoteReportManager ) throws RPTCannotConnectException {
		String adapterKind = adapterProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			try {
				RPTRmiInwardDomainAssistantAdapter adapter = new RPTRmiInwardDomainAssistantAdapter( adapterProperties, remoteReportManager );
				// connect runs inside the try. A CannotConnectException from it maps to the
				// assistant-adapter code, while a RemoteException from the constructor maps to the
				// separate creation code.
				adapter.connect();
				return adapter;
			} catch ( RemoteException ex ) {
				throw RPTCannotConnectException.createInwardAssistantAdapterCreation( ex );
			} catch ( CannotConnectException ex ) {
				throw RPTCannotConnectException.createInwardAssistantAdapter( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IRPTDomainManagerAssistant createOutwardDomainManagerAssistantAdapter( IOutwardAdapterConfigProvider adapterProperties ) throws RPTCannotConnectException {
		String adapterKind = adapterProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			try {
				// Only CannotConnectException is translated into an RPTCannotConnectException
				// here; any other exception passes through unchanged.
				RPTRmiOutwardDomainAssistantAdapter adapter = new RPTRmiOutwardDomainAssistantAdapter( adapterProperties );
				adapter.connect();
				return adapter;
			} catch ( CannotConnectException ex ) {
				throw RPTCannotConnectException.createOutwardAssistantAdapter( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IRPTDomainManagerAssistant createOutwardDomainManagerAssistantAdapter( String accessInfo ) throws RPTCannotConnectException {
		// Turns the access string into an outward config holding just an adapter kind and a remote
		// reference. It then delegates to the provider-based overload, so the same RMI check and
		// connect apply.
		return createOutwardDomainManagerAssistantAdapter( convertStringToRemoteReportManagerConfig( accessInfo ) );
	}

	private static IOutwardAdapterConfigProvider convertStringToRemoteReportManagerConfig( String accessInfo ) {
		// The string is parsed by RPTAccessInfoXMLData, and its kind and reference are the only
		// settings given to the new provider.
		RPTAccessInfoXMLData xmlData = new RPTAccessInfoXMLData( accessInfo );
		IOutwardAdapterConfigProvider configProvider = new OutwardAdapterConfigProvider();
		configProvider.setAdapterKind( xmlData.getAdapterKind() );
		configProvider.setRemoteReference( xmlData.getAdapterReference() );
		return configProvider;
	}

	public static IMiddlewareAdapter createInwardDomainReportManagerAdapter( IInwardAdapterConfigProvider adapterProperties, IRPTDomainReportManager rptManager ) throws RPTCannotConnectException {
		String adapterKind = adapterProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			try {
				// This adapter is returned without a connect call. Only a RemoteException from
				// construction is translated, using the domain-manager creation code.
				return new RPTRmiInwardDomainManagerAdapter( adapterProperties, rptManager );
			} catch ( RemoteException ex ) {
				throw RPTCannotConnectException.createDomainManagerAdapterCreation( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IMiddlewareAdapter createInwardReplicatedDomainReportManagerAdapter( IInwardAdapterConfigProvider adapterProperties, IRPTReplicatedDomainReportManager rptManager ) throws RPTCannotConnectException {
		String adapterKind = adapterProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			try {
				// Uses the same creation error code as the plain inward manager factory, so that
				// code alone does not tell the two apart.
				return new RPTRmiInwardReplicatedDomainManagerAdapter( adapterProperties, rptManager );
			} catch ( RemoteException ex ) {
				throw RPTCannotConnectException.createDomainManagerAdapterCreation( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IRPTOutwardDomainManagerAdapter createOutwardDomainReportManagerAdapter( IOutwardAdapterConfigProvider adapterProperties ) throws RPTCannotConnectException {
		String adapterKind = adapterProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			// Construction sits outside the try, so only connect failures are translated. They get
			// the domain-manager adapter code, which the replicated variant below also uses.
			RPTRmiOutwardDomainManagerAdapter adapter = new RPTRmiOutwardDomainManagerAdapter( adapterProperties );
			try {
				adapter.connect();
				return adapter;
			} catch ( CannotConnectException ex ) {
				throw RPTCannotConnectException.createDomainManagerAdapter( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IRPTOutwardReplicatedDomainManagerAdapter createOutwardReplicatedDomainReportManagerAdapter( IOutwardAdapterConfigProvider adapterProperties ) throws RPTCannotConnectException {
		String adapterKind = adapterProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			RPTRmiOutwardReplicatedDomainManagerAdapter adapter = new RPTRmiOutwardReplicatedDomainManagerAdapter( adapterProperties );
			try {
				adapter.connect();
				return adapter;
			} catch ( CannotConnectException ex ) {
				throw RPTCannotConnectException.createDomainManagerAdapter( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported kind of adapter = " + adapterKind );
		} 
	}

	public static IRPTAccessibleInwardAdapter createInwardReportAdapter( IInwardAdapterConfigProvider inwardProviderProperties, RPTDistributedReport report ) throws RPTCannotConnectException {
		String adapterKind = inwardProviderProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			try {
				// A RemoteException from the constructor maps to the complex-listener creation
				// code, and a connect failure maps to the complex-listener code.
				RPTRmiInwardReportAdapter adapter = new RPTRmiInwardReportAdapter( inwardProviderProperties, report );
				adapter.connect();
				return adapter;
			} catch ( RemoteException ex ) {
				throw RPTCannotConnectException.createComplexListenerAdapterCreation( ex );
			} catch ( CannotConnectException ex ) {
				throw RPTCannotConnectException.createComplexListenerAdapter( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported Kind of inward report adapter = " + adapterKind );
		} 
	}

	public static IRPTOutwardReportAdapter createOutwardReportAdapter( IOutwardAdapterConfigProvider outwardProviderProperties, String reportName ) throws RPTCannotConnectException {
		String adapterKind = outwardProviderProperties.getAdapterKind();
		if ( adapterKind.equals( "RMI" ) ) {
			try {
				// The report is identified by name together with the outward config. A connect
				// failure becomes the complex-report error code.
				RPTRmiOutwardReportAdapter adapter = new RPTRmiOutwardReportAdapter( outwardProviderProperties, reportName );
				adapter.connect();
				return adapter;
			} catch ( CannotConnectException ex ) {
				throw RPTCannotConnectException.createComplexReportAdapter( ex );
			}
		} else {
			throw new IllegalArgumentException( "Unsupported kind of outward report adapter = " + adapterKind );
		} 
	}
}
