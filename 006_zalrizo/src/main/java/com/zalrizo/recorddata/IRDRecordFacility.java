package com.zalrizo.recorddata;

import com.zalrizo.util.Configurator;

import java.util.Set;

/**
 * IRDRecordFacility manages life cycle of records.
 */
public interface IRDRecordFacility {

    /**
     * Minimal diagnostics level.
     */
    public static final int MIN_DIAGNOSTICS_LEVEL = 0;

    /**
     * Medium diagnostics level.
     */
    public static final int MEDIUM_DIAGNOSTICS_LEVEL = 1;

    /**
     * Maximal diagnostics level.
     */
    public static final int MAX_DIAGNOSTICS_LEVEL = 2;

    /**
     * Gets the record with specified record name.
     *
     * @param recordName
     *            the name of the record
     * @return the specified record
     * @exception RDException
     */
    IRDRecord getRecord(String recordName) throws RDException;

    /**
     * Batch form of getRecord, taking one record name per array element.
     */
    IRDRecord[] getRecords(String[] recordNames) throws RDException;

    /**
     * Gets the record with specified record name, and starts listening to it.
     *
     * @param recordName
     *            the name of the record
     * @return RDRecordContainer, which contains the record with specified name
     * @exception RDException
     */
    RDRecordContainer getRecordAndStartListening(String recordName)
            throws RDException;

    /**
     * Gets the records with specified record names, and starts listening to
     * them.
     *
     * @param recordNames
     *            the names of records
     * @return RDRecordListContainer, which contains the records with
     *         specified names
     * @exception RDException
     */
    RDRecordListContainer getRecordsAndStartListening(String[] recordNames)
            throws RDException;

    /**
     * The result is a Set, so no name appears in it twice.
     */
    Set<String> getAllRecordNames() throws RDException;

    /**
     * Starts listening to the specified record.
     *
     * @param recordName
     *            the name of the record
     *
     * @exception RDException
     */
    void startListening(String recordName) throws RDException;

    /**
     * Sets the record.
     *
     * @param record
     *            the record
     * @exception RDException
     */
    void setRecord(IRDRecord record) throws RDException;

    /**
     * Sends a handshake response request.
     *
     * @param clientName
     *            receiving client name
     * @param shakeHandResp
     *            handshake response content
     *
     * @exception RDException
     */
    void requestHandShakeResponse(String clientName, String shakeHandResp)
            throws RDException;

    /**
     * Sends a request for the specified record.
     *
     * @exception RDException
     */
    void requestRecord(String recordName) throws RDException;

    /**
     * Selects records by the root record name each record carries, not by the record's own name.
     */
    RDRecordsContainer getRecordsByRootRecordNameAndStartListening(
                            String rootRecordName) throws RDException;

    /**
     * Turns on or off the sending of updates to proxies; isSendingUpdatesToProxies reads the flag
     * back.
     */
    void setSendingUpdatesToProxies(boolean sendingUpdatesToProxies)
                                  throws RDException;

    boolean isSendingUpdatesToProxies() throws RDException;

    /**
     * newLevel is expected to lie from MIN_DIAGNOSTICS_LEVEL (0) to MAX_DIAGNOSTICS_LEVEL (2). The
     * record and provider name arrays say which records and providers the change applies to.
     */
    void setDiagnotiscsLevel(int newLevel, String[] records,
            String[] providerNames) throws RDException;

    String getProcessHandle() throws RDException;

    /**
     * The command is passed as plain text, with its arguments held in a Configurator.
     */
    void sendCommandToProviders(String[] providerNames, String command,
            Configurator args) throws RDException;

    String[] getProviderNames() throws RDException;

    String getProviderStatus(String providerName) throws RDException;

    /**
     * The provider type is returned as a long, not an enum.
     */
    long getProviderType(String providerName) throws RDException;

    /**
     * @return the description of the provider, null for an unknown provider
     */
    RDProviderInfo getProviderInfo(String providerName) throws RDException;

    /**
     * Returns the current facility mode.
     *
     * @return facility current mode
     */
    FacilityMode getFacilityMode() throws RDException;

    /**
     * enum representing Facility Mode.
     */
    enum FacilityMode {
        /**
         * The facility has exactly two modes.
         */
        L1, L2
    }
}
