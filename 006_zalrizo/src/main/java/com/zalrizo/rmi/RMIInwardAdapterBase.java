package com.zalrizo.rmi;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;

import java.util.ArrayList;

/**
 * RMI inward adapter implements this class to provide some common functionality:
 * <ul>
 * <li> Automatically disconnect adapter when application terminates -
 * even in the case when adapter is running implicitly and user does not know
 * anything about it.
 * <li> Provides standard RMI adapter behavior.
 * </ul>
 */
public class RMIInwardAdapterBase implements IRMIInwardAdapter, IRMIPingable {

    protected RMIInwardAdapterConfigProvider configProvider_;
    /**
     * Connected adapters in connection order. Every access locks on the list itself.
     */
    private static ArrayList Adapters_;

    static {
        // The hook works on a copy, so each disconnect can remove its adapter from the list while
        // the loop runs.
        GlobalSystem.registerUninitializer(new IUninitializer() {
            public void uninitialize() {
                IRMIInwardAdapter[] adapters = getAllAdapters(); 
                for (int i=0; i<adapters.length; i++) {
                    adapters[i].disconnect();
                }
            }
        });
        Adapters_ = new ArrayList(10);
    }
    
    /**
     * Create RMI adapter.
     * @param configProvider Provider of adapter configuration.
     */
    public RMIInwardAdapterBase(RMIInwardAdapterConfigProvider configProvider){
        if (configProvider == null)
            throw new IllegalArgumentException("Configuration provider cannot be null!");

        configProvider_ = configProvider;
    }
    
    /**
     * Connect adapter and add it to the list of connected adapters. 
     * @throws com.zalrizo.util.CannotConnectException Cannot create and register RMI adapter.
     */
    public void connect() throws CannotConnectException {
        // The adapter is added only after the RMI connect returns. A CannotConnectException leaves
        // the list unchanged.
        RMIUtilityFunctions.connect(this);
        synchronized(Adapters_) {
            Adapters_.add(this);
        }
    }

    /**
     * Disconnect adapter and remove it from the list of connected adapters.
     */
    public void disconnect() {
        // Removing an adapter that is not in the list does nothing, so calling disconnect again is
        // harmless.
        RMIUtilityFunctions.disconnect(this);
        synchronized(Adapters_) {
            Adapters_.remove(this);
        }
    }
    
    /**
     * @return true while the adapter is in the list of connected adapters.
     */
    public boolean isConnected() {
        synchronized(Adapters_) {
            return Adapters_.contains(this);
        }
    }

    /**
     * Get adapter kind. 
     * @return Adapter kind.
     */
    public final String getAdapterKind() {
        return "RMI";
    }

    /**
     * Get configuration provider.
     * @return Configuration provider.
     */
    public final RMIInwardAdapterConfigProvider getConfigProvider() {
        return configProvider_;
    }
    
    /**
     * Does nothing.
     */
    public void ping() {}

    /**
     * @return RMI reference to this object.
     */
    public String getStringReference() {
        return RMIUtilityFunctions.object_to_string(this);
    }
    

    /**
     * Disconnect adapter when it is garbage collected.
     * @throws java.lang.Throwable
     */
    protected void finalize() throws Throwable {
        super.finalize();
        disconnect();
    }

    /**
     * @return Object description.
     */
    public final String toString() {
        // A null or empty name is described as a callback adapter, together with its class name.
        return getConfigProvider().getAdapterKind() + " inward adapter" + 
                ((getConfigProvider().getAdapterName() != null && getConfigProvider().getAdapterName().length() > 0)
                        ? " with name " + getConfigProvider().getAdapterName()
                        : " registered as callback. Adapter " + getClass().getName()
                );
    }

    /**
     * Get all connected adapters.
     * @return All connected adapters.
     */
    static IRMIInwardAdapter[] getAllAdapters() {
        IRMIInwardAdapter[] adapters = null;
        // Copied under the lock so callers iterate a snapshot that later connects and disconnects
        // do not change.
        synchronized(Adapters_) {
            adapters = new IRMIInwardAdapter[Adapters_.size()];
            System.arraycopy(Adapters_.toArray(), 0, adapters, 0, adapters.length);
        }
        return adapters;
    }
}
