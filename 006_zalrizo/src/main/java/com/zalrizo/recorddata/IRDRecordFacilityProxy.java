/*
 * Declares a proxy over a record facility that dispatches events, subscribes listeners to records
 * by name, returns cached or remote records, registers admin listeners and forwards provider
 * queries to the facility it wraps.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IEventDispatcher;

import java.util.Set;

/**
 * Proxy to a record facility.
 */
public interface IRDRecordFacilityProxy extends IEventDispatcher {

    String getName();

    int getRecordCount();

    boolean isPropagateWholeRecord();

    boolean isSendingUpdatesToSubscribers();

    Set<String> getAllRecordNames();

    Set<String> getAllRecordNamesOnFacility();

    IRDRecordFacility getFacility();

    IRDRecordContext getRecordContext();

    /**
     * Combines fetching the record with registering the listener for it, instead of separate
     * getCachedRecord and subscribe calls.
     */
    IRDRecord getRecordAndSubscribe(IRDRecordFacilityListener listener, String recordName);

    IRDRecord[] getRecordsAndSubscribe(IRDRecordFacilityListener listener, String[] recordNames);

    IRDRecord getCachedRecord(String recordName);

    IRDRecord[] getCachedRecords(String[] recordNames);

    IRDRecord getRemoteRecord(String recordName);

    IRDRecord[] getRemoteRecords(String[] recordNames);

    void setSendingUpdatesToSubscribers(boolean sendingUpdates);

    /**
     * Takes the same arguments as the facility's setDiagnotiscsLevel but declares no checked
     * exception.
     */
    void setDiagnotiscsLevel(int newLevel, String[] records, String[] providerNames);

    void subscribe(IRDRecordFacilityListener listener, String recordName);

    void subscribe(IRDRecordFacilityListener listener, String[] recordNames);

    void unsubscribe(IRDRecordFacilityListener listener, String recordName);

    void unsubscribe(IRDRecordFacilityListener listener, String[] recordNames);

    void unsubscribe(IRDRecordFacilityListener listener);

    /**
     * @return whether the proxy is connected to its record facility
     */
    boolean isConnected();

    void addListener(IRDRecordFacilityAdminListener listener);

    void removeListener(IRDRecordFacilityAdminListener listener);

    /**
     * Unlike the facility's void sendCommandToProviders, this variant returns a String.
     */
    String sendCommandToProviders(String[] providerNames, String command, Configurator args)
            throws RDProxyException;

    String[] getProviderNames() throws RDProxyException;

    String getProviderStatus(String providerName) throws RDProxyException;

    long getProviderType(String providerName) throws RDProxyException;

    /**
     * Declares RDException rather than the RDProxyException thrown by the other provider queries
     * here.
     */
    RDProviderInfo getProviderInfo(String providerName) throws RDException;
    
    /**
     * Returns the current facility mode.
     *
     * @return facility current mode
     */
    IRDRecordFacility.FacilityMode getFacilityMode() throws RDProxyException ;


}
