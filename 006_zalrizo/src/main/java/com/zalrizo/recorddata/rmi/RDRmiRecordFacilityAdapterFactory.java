/*
 * Creates RMI adapters for a record facility. Outward adapters connect to a remote facility and
 * are handed straight to the caller. Inward adapters expose a local facility to remote callers and
 * are kept in a map keyed by that facility, so destroyInwardAdapter can later find and disconnect
 * them.
 */
package com.zalrizo.recorddata.rmi;

import com.zalrizo.recorddata.IRDRecordFacility;
import com.zalrizo.recorddata.IRDRecordFacilityAdapterFactory;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class RDRmiRecordFacilityAdapterFactory implements IRDRecordFacilityAdapterFactory  {
	
	public IRDRecordFacility createOutwardAdapter(IOutwardAdapterConfigProvider configProvider) throws CannotConnectException {
		
		RDRmiRecordFacilityOutwardAdapter adapter = new RDRmiRecordFacilityOutwardAdapter(configProvider);
		// Connecting before returning means a caller only gets an adapter that has resolved its
		// remote object. A failed lookup propagates as CannotConnectException and no adapter is
		// returned.
		adapter.connect();
		return adapter;
	}

	public void createInwardAdapter(IInwardAdapterConfigProvider configProvider, IRDRecordFacility adapteeFacility) throws CannotConnectException {
		try {
			IMiddlewareAdapter adapter = new RDRmiRecordFacilityInwardAdapter(configProvider, adapteeFacility);
			adapter.connect();
			// The adapter is registered only after connect succeeds, so the map never holds an
			// adapter that failed to start.
			inwardAdapters_.put(adapteeFacility, adapter);
		} catch (RemoteException ex) {
			GlobalSystem.getLogFacility().debug().write(this, ex);
			// Only the message carries over into CannotConnectException; the full RemoteException
			// goes to the debug log.
			throw new CannotConnectException(ex.getMessage());
		}
	}
	
	public void destroyInwardAdapter(IRDRecordFacility adapteeFacility) {
		IMiddlewareAdapter adapter = (IMiddlewareAdapter) inwardAdapters_.get(adapteeFacility);
		if(adapter != null) {
			adapter.disconnect();
			// A facility with no registered adapter is ignored.
			inwardAdapters_.remove(adapteeFacility);
		}
	}
	
	private Map inwardAdapters_ = new HashMap(11); 
}
