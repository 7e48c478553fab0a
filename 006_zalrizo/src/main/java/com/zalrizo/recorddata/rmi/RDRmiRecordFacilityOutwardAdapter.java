/*
 * Client-side IRDRecordFacility that forwards each call over RMI to a remote IRDRmiRecordFacility.
 * connect looks up the remote object and stores its stub, and disconnect clears it. Every facility
 * method first checks that a stub is held and throws a not-connected RDAdapterException otherwise.
 * Remote failures are mapped to RDException by convertRemoteException, so callers handle a single
 * exception type. setRecord serializes the record to a string before sending it, which matches the
 * inward adapter that decodes it.
 */
package com.zalrizo.recorddata.rmi;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacility;
import com.zalrizo.recorddata.RDAdapterException;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProviderInfo;
import com.zalrizo.recorddata.RDRecordContainer;
import com.zalrizo.recorddata.RDRecordListContainer;
import com.zalrizo.recorddata.RDRecordsContainer;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.Set;

public class RDRmiRecordFacilityOutwardAdapter extends RMIOutwardAdapterBase
	implements IRDRecordFacility
{

	public RDRmiRecordFacilityOutwardAdapter(IOutwardAdapterConfigProvider configProvider) 
	{
		super(new RMIOutwardAdapterConfigProvider(configProvider));
	}
	
	/**
	 * Must run before any facility method; the factory calls it before handing the adapter out.
	 * RMIUtilityFunctions.lookup is given this adapter and returns the stub, and a failure
	 * surfaces as CannotConnectException.
	 */
	public void connect() throws CannotConnectException 
	{
		facility_ = (IRDRmiRecordFacility)RMIUtilityFunctions.lookup(this);
	}

	/**
	 * Only drops the stub and sends nothing to the server. Later calls throw the not-connected
	 * exception until connect is called again.
	 */
	public void disconnect() {
		facility_ = null;
	}
	
	/**
	 * String form of the currently held stub, as produced by RMIUtilityFunctions.object_to_string.
	 */
	public String getStringReference() 
	{
		return RMIUtilityFunctions.object_to_string(facility_);
	}

	/**
	 * Every method follows this shape: with a stub, forward the call and map any failure; without
	 * one, throw the not-connected exception. A null result here means the remote side found no
	 * record with that name, not that the call failed.
	 */
	public IRDRecord getRecord(String recordName)
		throws RDException 
	{
		IRDRecord record = null;
		if(facility_ != null) {
			try {
				record = facility_.getRecord(recordName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
		return record;
	}
	
    /**
     * The remote contract keeps the order of recordNameList and puts null in the slots of records
     * that do not exist, so index i of the result belongs to name i.
     */
    public IRDRecord[] getRecords(String[] recordNameList)
   	 	throws RDException 
   	{
    	IRDRecord[] records = null;
		if(facility_ != null) {
			try {
				records = facility_.getRecords(recordNameList);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
		return records;
    }

	public RDRecordContainer getRecordAndStartListening(String recordName) 
		throws RDException 
	{
		if(facility_ != null) {
			try {
				return facility_.getRecordAndStartListening(recordName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}
	
	public RDRecordListContainer getRecordsAndStartListening(String[] recordNames) 
		throws RDException 
	{
		if(facility_ != null) {
			try {
				return facility_.getRecordsAndStartListening(recordNames);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}
	
	public Set<String> getAllRecordNames() 	throws RDException 
	{
		Set<String> recordNames = null;
		if(facility_ != null) {
			try {
				recordNames = facility_.getAllRecordNames();
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
		return recordNames;
	}
	
	public void startListening(String recordName) 
		throws RDException 
   	{
		if(facility_ != null) {
			try {
				facility_.startListening(recordName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
   	}
	
	/**
	 * objectToString produces the string form the remote setRecord takes. Because serialization
	 * happens inside the try, a record that cannot be converted is also reported as a server
	 * interaction exception, even though nothing was sent.
	 */
	public void setRecord(IRDRecord record) throws RDException 
	{
		if(facility_ != null) {
			try {
				facility_.setRecord(UtilityFunctions.objectToString(record));
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}	
	
	public void requestHandShakeResponse(String topicName, String establishRecordName) throws RDException {
		if(facility_ != null) {
			try {
				facility_.requestHandShakeResponse(topicName, establishRecordName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}

    public void requestRecord(String recordName) throws RDException 
	{
    	if(facility_ != null) {
			try {
				facility_.requestRecord(recordName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
    }	
	
    public RDRecordsContainer getRecordsByRootRecordNameAndStartListening(String recordName) throws RDException{
    	RDRecordsContainer recordsContainer = null;
   	 	if(facility_ != null) {
   	 		try {
   	 			recordsContainer = facility_.getRecordsByRootRecordNameAndStartListening(recordName);
   	 		} catch(Exception ex) {
   	 			throw convertRemoteException(ex);
           	}
   	 	} else {
   	 		throw RDAdapterException.createNotConnectedException();
   	 	}
   	    return recordsContainer;
    }

    
    public void setSendingUpdatesToProxies(boolean isSendingUpdatesToProxies) throws RDException{
    	if(facility_ != null) {
    		try {
    			facility_.setSendingUpdatesToProxies(isSendingUpdatesToProxies);
    	 	} catch(Exception ex) {
    			throw convertRemoteException(ex);
    		}
    	} else {
    		throw RDAdapterException.createNotConnectedException();
    	}
    }
    
    
    public boolean isSendingUpdatesToProxies() throws RDException{
    	if(facility_ != null) {
    		try {
    			return facility_.isSendingUpdatesToProxies();
    	 	} catch(Exception ex) {
    			throw convertRemoteException(ex);
    		}
    	} else {
    		throw RDAdapterException.createNotConnectedException();
    	}
    }
    
    
	/**
	 * Устанавливает уровень диагностики, а также перечень рекордов и полей,
	 * попадающих в диагностику.
	 */
	public void setDiagnotiscsLevel(int diagnosticsFacilityLevel, 
	                                String[] records, 
	                                String[] recordFields)
		throws RDException 
   	{
		if(facility_ != null) {
			try {
				facility_.setDiagnotiscsLevel(diagnosticsFacilityLevel, records, recordFields);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}

	public String getProcessHandle() throws RDException {
		if(facility_ != null) {
			try {
				return facility_.getProcessHandle();
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}

	public void sendCommandToProviders(String[] providerNames, String command, Configurator commandProperties) throws RDException {
		if(facility_ != null) {
			try {
				facility_.sendCommandToProviders(providerNames, command, commandProperties);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}

	/**
	 * Возвращает имена известных на данный момент поставщиков
	 */
	public String[] getProviderNames() throws RDException {
		if(facility_ != null) {
			try {
				return facility_.getProviderNames();
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}

	/**
	 * Возвращает статус указанного поставщика
	 */
	public String getProviderStatus(String providerName) throws RDException {
		if(facility_ != null) {
			try {
				return facility_.getProviderStatus(providerName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}
	
	/**
	 * Возвращает тип указанного поставщика
	 */
	public long getProviderType(String providerName) throws RDException {
		if(facility_ != null) {
			try {
				return facility_.getProviderType(providerName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}
	
	public RDProviderInfo getProviderInfo(String providerName) throws RDException {
		if(facility_ != null) {
			try {
				return facility_.getProviderInfo(providerName);
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}

	/**
	 * Возвращает режим работы фасилити
	 */
	public FacilityMode getFacilityMode() throws RDException {
		if(facility_ != null) {
			try {
				return facility_.getFacilityMode();
			} catch(Exception ex) {
				throw convertRemoteException(ex);
			}
		} else {
			throw RDAdapterException.createNotConnectedException();
		}
	}
	

	/**
	 * Returns the exception instead of throwing it, so each caller writes throw
	 * convertRemoteException(ex) and the compiler sees that branch end. An RDException rethrown by
	 * the inward adapter passes through unchanged, while RemoteException and everything else are
	 * wrapped by createServerInteractionException. Example: a NullPointerException on the server
	 * becomes a RemoteException carrying its toString text, and is wrapped here.
	 */
	private RDException convertRemoteException(Exception ex) throws RDException
	{
		if(ex instanceof RDException) {
			return (RDException)ex;
		} else {
			return RDAdapterException.createServerInteractionException(ex);
		}
	}

	/**
	 * Stub of the remote facility. It is null before connect and after disconnect, and every
	 * facility method checks it before use.
	 */
	private IRDRmiRecordFacility facility_;
}
