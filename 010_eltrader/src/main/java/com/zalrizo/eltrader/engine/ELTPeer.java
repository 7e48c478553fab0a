package com.zalrizo.eltrader.engine;

import com.zalrizo.appadmin.IProcessInfoProvider;
import com.zalrizo.appadmin.ProcessOperator;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Engine peer holding the dispatchers of an engine, keyed by connection name.
 *
 *
 * NOTE: <code>ELTPeer</code> participates in the management sub-system by monitoring operational events
 * resulted by the connector's activation/deactivation and provides information on engines' local
 * lists (the actual feature is available via <code>createProcessInfoProvider()</code> method defined as
 * <code>protected</code> in order to give a chance to the actual peer to create appropriate <code>IProcessInfoProvider</code>
 * implementation class.
 */
public abstract class ELTPeer
{
    private String name_;
    private IELTConnectionPropertyManager connectionPropertyManager_;
    protected Map<ELTConnectionName, IELTDispatcher> dispatchers_;
    protected boolean isActive_;
    private IELTMessageLogFacility logFacility_;
    private XMLData engineProperties_;
    private ELTEngineProxy engineProxy_;
    private IProcessInfoProvider processInfoProvider_;

    // PROTECTED CONSTRUCTOR

    protected ELTPeer(String name,
                      XMLData engineProperties,
                      IELTConnectionPropertyManager connectionPropertyManager,
                      ELTEngineProxy engineProxy,
                      int numOfHashBuckets)
    {
        name_ = name;
        engineProxy_ = engineProxy;
        connectionPropertyManager_ = connectionPropertyManager;
        engineProperties_ = engineProperties;
        // numOfHashBuckets is only the map's initial capacity; the map still grows past it.
        dispatchers_ = new HashMap<ELTConnectionName, IELTDispatcher>(numOfHashBuckets);

        // Called from the constructor, so an override runs before subclass fields are set. name_
        // must be assigned first because the default provider reads getName().
        processInfoProvider_ = createProcessInfoProvider();

        ELTSystem.getLogFacility().debug().write(2, new Object[]{"Created engine ", name});
    }

    // PACKAGE-ACCESS METHODS

    /**
     * Adds dispatcher to engine internal map.
     * @param newDispatcher
     */
    final synchronized void addDispatcher(IELTDispatcher newDispatcher)
    {
        // A dispatcher with an existing connection name replaces the old one, which is neither
        // deactivated nor uninitialized here.
        dispatchers_.put(newDispatcher.getConnectionName(), newDispatcher);
        ELTSystem.getLogFacility().debug().write(toString(), 2,
            new Object[]{"...added dispatcher ", newDispatcher.getConnectionName()});
    }

    // PUBLIC INTERFACE

    /**
     * Removes dispatcher from internal map.
     * The dispatcher is <b>not</b> inactivated.
     */
    public final synchronized void removeDispatcher(ELTConnectionName connectionName)
    {
        // Only ELTDispatcher instances have their event service publisher uninitialized.
        IELTDispatcher iDispatcher = dispatchers_.remove(connectionName);
        if(null != iDispatcher){
            if(iDispatcher instanceof ELTDispatcher){
                ELTDispatcher dispatcher = (ELTDispatcher) iDispatcher;
                if(dispatcher.getEventServicePublisher() != null){
                    dispatcher.getEventServicePublisher().uninitialize();
                }
            }
            ELTSystem.getLogFacility().debug().write(toString(), 2,
                new Object[]{"...removed dispatcher ", connectionName});
        }
    }

    /**
     * Sets the message log facility.
     */
    public final synchronized void setMessageLogFacility(IELTMessageLogFacility logFacility)
    {
        logFacility_ = logFacility;
    }

    /**
     * Activates engine and its dispatchers.
     */
    public synchronized void activate()
    {
        // Every dispatcher must be an ELTDispatcherBase, or the cast throws ClassCastException.
        Collection<IELTDispatcher> dispatchers = dispatchers_.values();
        for(IELTDispatcher disp : dispatchers){
            ((ELTDispatcherBase)disp).activate();
        }

        isActive_ = true;
        
        // The provider is registered after isActive_ is set, and the info is pushed at once so
        // this engine appears in the local engine list.
        ProcessOperator operator = GlobalSystem.getProcessOperator();
        if (operator != null) {
            operator.registerProcessInfoProvider(processInfoProvider_);
            operator.forceSendProcessInfo();
        }
    }

    public synchronized void deactivate()
    {
        Collection<IELTDispatcher> dispatchers = dispatchers_.values();
        for(IELTDispatcher disp : dispatchers){
            ((ELTDispatcherBase)disp).deactivate();
        }

        isActive_ = false;

        ProcessOperator operator = GlobalSystem.getProcessOperator();
        if (operator != null) {
            // The provider is removed before the info is pushed, so this engine leaves the local
            // engine list at once.
            operator.unregisterProcessInfoProvider(processInfoProvider_);
            operator.forceSendProcessInfo();
        }
    }

    /**
     * Unlike deactivate(), this does not tell the process operator, and the provider stays
     * registered.
     */
    synchronized void forceDeactivate()
    {
        Collection<IELTDispatcher> dispatchers = dispatchers_.values();
        for(IELTDispatcher disp : dispatchers){
            ((ELTDispatcherBase)disp).forceDeactivate();
        }

        isActive_ = false;
    }

    public synchronized boolean isActive()
    {
        return isActive_;
    }

    public final IELTConnectionPropertyManager getConnectionPropertyManager()
    {
        return connectionPropertyManager_;
    }

    public abstract String getConnectionMode();

    public final String getName()
    {
        return name_;
    }

    /**
     * Returns engine properties. The properties are defined in configuration.
     * @return engine properties
     */
    public final XMLData getEngineProperties()
    {
        return engineProperties_;
    }

    /**
     * Returns dispatcher with the given name.
     * Search by name is performed in the internal dispatchers map.
     * @param connectionName
     */
    public final synchronized IELTDispatcher getDispatcher(ELTConnectionName connectionName)
    {
        return dispatchers_.get(connectionName);
    }

    /**
     * Returns all dispatchers.
     * @return iterator to internal collection.
     */
    public final synchronized Iterator<IELTDispatcher> getDispatchers()
    {
        // Access by value is not needed, since we return the iterator to the internal structures only.
        return dispatchers_.values().iterator();
    }

    /**
     * Returns message log facility.
     */
    public final IELTMessageLogFacility getMessageLogFacility()
    {
        return logFacility_;
    }

    public synchronized String toString()
    {
        return name_ + "\n\tActive dispatchers: " + dispatchers_;
    }

    // INTERNAL INTERFACE

    public final ELTEngineProxy getEngineProxy()
    {
        return engineProxy_;
    }

    /**
     * Subclasses override this to supply their own provider. It runs during construction.
     */
    protected IProcessInfoProvider createProcessInfoProvider()
    {
        return new EngineNameProcessInfoProvider();
    }

    // ------------------------------------------------------------------------------------------

    /**
     * Simple engine-insider provider for a tokenized string representation of the engines' names
     * currently running (i.e. set active) within the configuration.
     */
    protected class EngineNameProcessInfoProvider implements IProcessInfoProvider
    {
        /**
         * Captured once, at construction.
         */
        private String engineName_;

        public EngineNameProcessInfoProvider()
        {
            engineName_ = ELTPeer.this.getName();
        }

        public Object getIdentifier()
        {
            return engineName_;
        }

        public void updateProcessInfo(Map processInfo)
        {
            // Each registered engine appends its name to a comma-separated list, e.g. engines A
            // then B give "A,B".
            String localEngineList = (String) processInfo.get("LocalEngineList");
            if (localEngineList == null)
                // NOTE: This is the first engine registered.
                processInfo.put("LocalEngineList", engineName_);
            else
                processInfo.put("LocalEngineList", localEngineList + "," + engineName_);
        }
    }
}
