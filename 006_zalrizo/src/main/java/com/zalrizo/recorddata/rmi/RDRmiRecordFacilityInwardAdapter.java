/*
 * Server side of the RMI record facility: it is exported as the remote object and forwards every
 * call to a local IRDRecordFacility given at construction. Each method follows one pattern:
 * delegate the call, log any failure as an error, rethrow an RDException unchanged, and turn any
 * other exception into a RemoteException that carries only the exception's toString text. The
 * typed overloads ignore the record type and reuse the name-only methods. setRecord decodes the
 * record from its string form before passing it on. RDRmiRecordFacilityOutwardAdapter is the
 * client-side counterpart that calls these methods.
 */
package com.zalrizo.recorddata.rmi;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacility;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProviderInfo;
import com.zalrizo.recorddata.RDRecordContainer;
import com.zalrizo.recorddata.RDRecordListContainer;
import com.zalrizo.recorddata.RDRecordsContainer;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.Set;

/**
 * This class implements IMiddlewareAdapter so the factory can connect and disconnect it like any
 * other adapter. Since it defines no connect or disconnect of its own, both are inherited from
 * RMIInwardAdapterBase.
 */
public class RDRmiRecordFacilityInwardAdapter extends RMIInwardAdapterBase 
	implements IRDRmiRecordFacility, IMiddlewareAdapter 
{

	/**
	 * The generic config provider is wrapped into the RMI-specific provider the base class takes.
	 * A RemoteException thrown while constructing propagates to the caller, and the factory
	 * converts it to CannotConnectException.
	 */
	public RDRmiRecordFacilityInwardAdapter(
		IInwardAdapterConfigProvider configProvider,
		IRDRecordFacility facility
		) throws RemoteException 
	{
		super(new RMIInwardAdapterConfigProvider(configProvider));
		facility_ = facility;
	}

	/**
	 * RDException is caught first so it crosses the wire as itself and keeps its type. The broader
	 * catch also logs runtime failures from the facility and sends them as a RemoteException built
	 * from toString, so the client never needs the original exception class.
	 */
	public IRDRecord getRecord(String recordName)
		throws RemoteException, RDException 
	{
		try {
			return facility_.getRecord(recordName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
	/**
	 * recordType is not used; the lookup is by name alone, so two calls with the same name and
	 * different types return the same record.
	 */
	public IRDRecord getRecord(int recordType, String recordName)
		throws RemoteException, RDException 
	{
		return getRecord(recordName);
	}
	
    public IRDRecord[] getRecords(String[] recordNameList)
		throws RemoteException, RDException 
	{
		try {
			return facility_.getRecords(recordNameList);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
    }
   
	/**
	 * recordTypeList is ignored entirely, so only recordNameList decides which records come back
	 * and in what order.
	 */
	public IRDRecord[] getRecords(int[] recordTypeList, String[] recordNameList)
		throws RemoteException, RDException 
	{
		return getRecords(recordNameList);
	}

	public RDRecordContainer getRecordAndStartListening(String recordName)
		throws RemoteException, RDException 
	{
		try {
			return facility_.getRecordAndStartListening(recordName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
	public RDRecordListContainer getRecordsAndStartListening(String[] recordNameList)
			throws RemoteException, RDException 
		{
			try {
				return facility_.getRecordsAndStartListening(recordNameList);
			} catch(RDException rdEx) {
				GlobalSystem.getLogFacility().error().write(rdEx);
				throw rdEx;
			} catch(Exception e) {
				GlobalSystem.getLogFacility().error().write(e);
				throw new RemoteException(e.toString());
			}
		}
	
	/**
	 * The type is dropped here too; listening starts for the named record regardless of
	 * recordType.
	 */
	public RDRecordContainer getRecordAndStartListening(int recordType, String recordName)
		throws RemoteException, RDException 
	{
		return getRecordAndStartListening(recordName);
	}
	
	/**
	 * The returned set is not remote, so RMI serializes it and the client receives its own copy.
	 */
	public Set<String> getAllRecordNames() throws RemoteException, RDException 
	{
		try {
			return facility_.getAllRecordNames();
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	public void startListening(String recordName) throws RemoteException, RDException 
	{
		try {
			facility_.startListening(recordName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}

	/**
	 * Delegates by name only, ignoring recordType, as the other typed overloads do.
	 */
	public void startListening(int recordType, String recordName) throws RemoteException, RDException 
	{
		startListening(recordName);
	}

	/**
	 * The record arrives as the string the outward adapter made with
	 * UtilityFunctions.objectToString, and stringToObject rebuilds it. The cast requires the
	 * rebuilt object to be an IRDRecord. A string that does not decode, or that decodes to another
	 * type, falls into the general catch and reaches the caller as a RemoteException.
	 */
	public void setRecord(String record) throws RemoteException, RDException 
	{
		try {
			facility_.setRecord((IRDRecord)UtilityFunctions.stringToObject(record));
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
	public void requestHandShakeResponse(String topicName, String establishRecordName) throws RemoteException, RDException{
		try{
			facility_.requestHandShakeResponse(topicName, establishRecordName);
		}catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}

    public void requestRecord(String recordName) throws RemoteException, RDException 
	{
		try {
			facility_.requestRecord(recordName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
    }
	
    public RDRecordsContainer getRecordsByRootRecordNameAndStartListening(String rootRecordName)
        throws RemoteException, RDException{
    	
    	try {
			return facility_.getRecordsByRootRecordNameAndStartListening(rootRecordName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
    }
    
    
    public void setSendingUpdatesToProxies(boolean isSendingUpdatesToProxies) throws RemoteException, RDException{
    	try {
    		facility_.setSendingUpdatesToProxies(isSendingUpdatesToProxies);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
    }
    
    
    public boolean isSendingUpdatesToProxies() throws RemoteException, RDException{
    	try {
    		return facility_.isSendingUpdatesToProxies();
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
    }
    
    
	/**
	 * Устанавливает уровень диагностики, а также перечень рекордов и полей,
	 * попадающих в диагностику.
	 */
	public void setDiagnotiscsLevel(int diagnosticsFacilityLevel, 
	                                String[] records, 
	                                String[] recordFields)
		throws RemoteException, RDException {
		
		try {
			facility_.setDiagnotiscsLevel(diagnosticsFacilityLevel, records, recordFields);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}

	public String getProcessHandle() throws RemoteException, RDException {
		try {
			return facility_.getProcessHandle();
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
	
	public void sendCommandToProviders(String[] providerNames, String command, Configurator commandProperties) throws RemoteException, RDException {
		try {
			facility_.sendCommandToProviders(providerNames, command, commandProperties);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}

	/**
	 * Возвращает имена известных на данный момент поставщиков
	 */
	public String[] getProviderNames() throws RemoteException, RDException {
		try {
			return facility_.getProviderNames();
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
    
	/**
	 * Возвращает статус указанного поставщика
	 */
	public String getProviderStatus(String providerName) throws RemoteException, RDException {
		try {
			return facility_.getProviderStatus(providerName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
	/**
	 * Возвращает тип указанного поставщика
	 */
	public long getProviderType(String providerName) throws RemoteException, RDException {
		try {
			return facility_.getProviderType(providerName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
	public RDProviderInfo getProviderInfo(String providerName) throws RemoteException, RDException {
		try {
			return facility_.getProviderInfo(providerName);
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}

	/**
	 * Возвращает режим работы фасилити
	 */
	public IRDRecordFacility.FacilityMode getFacilityMode() throws RemoteException, RDException {
		try {
			return facility_.getFacilityMode();
		} catch(RDException rdEx) {
			GlobalSystem.getLogFacility().error().write(rdEx);
			throw rdEx;
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			throw new RemoteException(e.toString());
		}
	}
	
	
	/**
	 * Local facility that does the actual work. It is set once in the constructor and never
	 * replaced, so every remote call reaches the same instance.
	 */
	private IRDRecordFacility facility_;
}
