/*
 * Decorator over IRDRecordFacilityProxy: every method forwards to the delegate given at
 * construction with the same arguments, returning its result and letting its exceptions through
 * unchanged. All state lives in the delegate, so a subclass that overrides one call leaves every
 * other call going straight to the wrapped proxy. A wrapper can wrap another wrapper, and
 * getDelegate removes one layer.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.Configurator;

import java.util.Set;

/**
 * Record facility proxy that passes every call to the proxy it wraps. Subclasses override the
 * calls they change; getDelegate gives the wrapped proxy.
 */
public class RDRecordFacilityProxyWrapper implements IRDRecordFacilityProxy
{
    /**
     * Never reassigned; the constructor does not check for null, so a null delegate fails with
     * NullPointerException on the first forwarded call.
     */
    private final IRDRecordFacilityProxy delegate_;

    public RDRecordFacilityProxyWrapper(IRDRecordFacilityProxy delegate)
    {
        delegate_ = delegate;
    }

    /**
     * Gives subclasses and callers the wrapped proxy, for example to reach a call the subclass
     * overrides in its unchanged form.
     */
    public IRDRecordFacilityProxy getDelegate()
    {
        return delegate_;
    }

    @SuppressWarnings("unchecked")
    public void dispatchEvent(Object event)
    {
        delegate_.dispatchEvent(event);
    }

    public String getName()
    {
        return delegate_.getName();
    }

    public int getRecordCount()
    {
        return delegate_.getRecordCount();
    }

    public boolean isPropagateWholeRecord()
    {
        return delegate_.isPropagateWholeRecord();
    }

    public boolean isSendingUpdatesToSubscribers()
    {
        return delegate_.isSendingUpdatesToSubscribers();
    }

    public Set<String> getAllRecordNames()
    {
        return delegate_.getAllRecordNames();
    }

    /**
     * The returned Set is the delegate's own result; the wrapper does not copy it.
     */
    public Set<String> getAllRecordNamesOnFacility()
    {
        return delegate_.getAllRecordNamesOnFacility();
    }

    public IRDRecordFacility getFacility()
    {
        return delegate_.getFacility();
    }

    public IRDRecordContext getRecordContext()
    {
        return delegate_.getRecordContext();
    }

    /**
     * The listener is registered with the delegate, so later updates reach the listener from the
     * delegate directly, not through this wrapper.
     */
    public IRDRecord getRecordAndSubscribe(IRDRecordFacilityListener listener, String recordName)
    {
        return delegate_.getRecordAndSubscribe(listener, recordName);
    }

    public IRDRecord[] getRecordsAndSubscribe(IRDRecordFacilityListener listener, String[] recordNames)
    {
        return delegate_.getRecordsAndSubscribe(listener, recordNames);
    }

    public IRDRecord getCachedRecord(String recordName)
    {
        return delegate_.getCachedRecord(recordName);
    }

    public IRDRecord[] getCachedRecords(String[] recordNames)
    {
        return delegate_.getCachedRecords(recordNames);
    }

    public IRDRecord getRemoteRecord(String recordName)
    {
        return delegate_.getRemoteRecord(recordName);
    }

    public IRDRecord[] getRemoteRecords(String[] recordNames)
    {
        return delegate_.getRemoteRecords(recordNames);
    }

    /**
     * Changes the delegate's flag, which isSendingUpdatesToSubscribers on this wrapper then
     * reports, because both calls forward.
     */
    public void setSendingUpdatesToSubscribers(boolean sendingUpdates)
    {
        delegate_.setSendingUpdatesToSubscribers(sendingUpdates);
    }

    public void setDiagnotiscsLevel(int newLevel, String[] records, String[] providerNames)
    {
        delegate_.setDiagnotiscsLevel(newLevel, records, providerNames);
    }

    public void subscribe(IRDRecordFacilityListener listener, String recordName)
    {
        delegate_.subscribe(listener, recordName);
    }

    public void subscribe(IRDRecordFacilityListener listener, String[] recordNames)
    {
        delegate_.subscribe(listener, recordNames);
    }

    public void unsubscribe(IRDRecordFacilityListener listener, String recordName)
    {
        delegate_.unsubscribe(listener, recordName);
    }

    public void unsubscribe(IRDRecordFacilityListener listener, String[] recordNames)
    {
        delegate_.unsubscribe(listener, recordNames);
    }

    /**
     * Each of the three unsubscribe overloads forwards to the matching delegate overload, so
     * overriding one in a subclass does not change the others.
     */
    public void unsubscribe(IRDRecordFacilityListener listener)
    {
        delegate_.unsubscribe(listener);
    }

    public boolean isConnected()
    {
        return delegate_.isConnected();
    }

    public void addListener(IRDRecordFacilityAdminListener listener)
    {
        delegate_.addListener(listener);
    }

    public void removeListener(IRDRecordFacilityAdminListener listener)
    {
        delegate_.removeListener(listener);
    }

    /**
     * RDProxyException from the delegate propagates unchanged, as does the RDException of
     * getProviderInfo and those of the calls below.
     */
    public String sendCommandToProviders(String[] providerNames, String command, Configurator args)
            throws RDProxyException
    {
        return delegate_.sendCommandToProviders(providerNames, command, args);
    }

    public String[] getProviderNames() throws RDProxyException
    {
        return delegate_.getProviderNames();
    }

    public String getProviderStatus(String providerName) throws RDProxyException
    {
        return delegate_.getProviderStatus(providerName);
    }

    public long getProviderType(String providerName) throws RDProxyException
    {
        return delegate_.getProviderType(providerName);
    }

    /**
     * Returns the delegate's RDProviderInfo, whose alias already defaults to the provider name.
     */
    public RDProviderInfo getProviderInfo(String providerName) throws RDException
    {
        return delegate_.getProviderInfo(providerName);
    }

    public IRDRecordFacility.FacilityMode getFacilityMode() throws RDProxyException
    {
        return delegate_.getFacilityMode();
    }
}
