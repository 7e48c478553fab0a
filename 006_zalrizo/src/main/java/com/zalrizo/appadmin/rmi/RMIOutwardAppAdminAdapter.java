package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.ComponentReadyState;
import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.IComponentOperator;
import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.xml.XMLData;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * RMI implementation of the IAppAdmin interface, forwarding calls to a
 * remote AppAdmin server and reconnecting once if the connection drops.
 */
class RMIOutwardAppAdminAdapter extends RMIOutwardAdapterBase implements IAppAdmin {

    /**
     * Constructs new adapter instance using the given configuration provider.
     */
    public RMIOutwardAppAdminAdapter (RMIOutwardAdapterConfigProvider configProvider) {
        super(configProvider);
    }


    /**
     * Connects to the AppAdmin server
     * @throws CannotConnectException Connection to the AppAdmin server failed
     */
    public synchronized void connect() throws CannotConnectException {
        // Replaces any previous stub. The bound object must implement IRMIAppAdmin, otherwise the
        // cast throws ClassCastException.
        registry_ = (IRMIAppAdmin)RMIUtilityFunctions.lookup(this);
    }


    /**
     * Closes the connection to the AppAdmin server
     */
    public synchronized void disconnect() {
        // Only drops the stub. Every remote method below calls connect() again on its next use, so
        // a disconnected adapter reconnects lazily.
        registry_ = null;
    }


    /**
     * Looks up the handle of the component operator with the specified
     * numeric identifier on the current server.
     */
    public synchronized String getComponentOperatorHandle(int numericId) throws CannotConnectException, OperatorNotFoundException {
        // Retry rule shared by the single-call methods below. If already connected, a
        // RemoteException drops the stub and the call is repeated once over a fresh lookup. If the
        // connection had to be made first, a failure is not retried. At most two calls reach the
        // server, and a failing connect() propagates at once.
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                // A fresh connection counts as one attempt, so a call failing right after it
                // pushes retryCount past 1 and is thrown.
                retryCount++;
            }
            try {
                return registry_.getComponentOperatorHandle(numericId);
            }catch( RemoteException ex ) {
                // Will be attempted to reconnect now
                registry_ = null;
                // Example: connected at entry, the first failure makes retryCount 1 and the loop
                // reconnects. The reconnect raises it to 2, so a second failure makes it 3 and is
                // thrown.
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "getComponentOperatorHandle() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
        return null;
    }

   /**
     * Registers new component operator with the AppAdmin server.
     *
     * @param componentOperator ComponentOperator to be registered
     * @param properties Startup properties used to create component operator
     * @return Registration data returned by the server
     * @throws CannotConnectException Operation failed
     */
    public synchronized XMLData registerComponentOperator(IComponentOperator componentOperator, XMLData properties)
                                                                               throws CannotConnectException {
        GlobalSystem.getLogFacility().warning().write( 2, "Starting to register component with AppAdmin server" );

        // True when the connection is made here, so the registry was just looked up and a failing
        // call is not retried.
        boolean reconnected = false;
        if( !isConnected() ) {
            connect();
            reconnected = true;
        }
        // The handle is taken from the startup properties, because it keys the inward adapter map
        // that unregisterComponentOperator() later consults.
        String handle = (new ComponentOperatorData(properties)).getHandle();

        // Created before the remote call, so it must be released on every failure path below.
        RMIInwardComponentOperatorAdapter adapter = operatorAdapterFactory_.createInwardRmiAdapter(componentOperator);

        // Marshaled once and reused if the call is repeated.
        String marshaledProps = RMIUtilityFunctions.convertXMLDataToRMI(properties);
        // A failed call is retried once after reconnecting, unless a fresh connection was just made
        XMLData retData;
        boolean retried = false;
        String errMsg = null;
        while( !retried ) {
            try {
                retData = RMIUtilityFunctions.convertXMLDataToJava(registry_.registerComponentOperator( adapter, marshaledProps));
                // Recorded only after the server accepted the registration, so a failed attempt
                // leaves no map entry.
                inwardAdapters_.put(handle, adapter);
                GlobalSystem.getLogFacility().warning().write( 2, "Finished registering component with AppAdmin server" );
                return retData;
            }catch( RemoteException ex ) {
                // First failure on a connection that existed before this call: reconnect and go
                // round the loop once more.
                if( !reconnected ) {
                    try {
                        GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
                        connect();
                        reconnected = true;
                    }catch( CannotConnectException e ) {
                        errMsg = e.getMessage();
                        // Reconnect failed. The stub is cleared so the next call starts with a
                        // fresh lookup, and the loop ends reporting the connect error.
                        registry_ = null;
                        retried = true;
                    }
                }else {
                    // A failure on a fresh connection ends the loop without another attempt.
                    errMsg = ex.getMessage();
                    retried = true;
                }
            }
        }
        // Reached only on failure; the inward adapter created above is released rather than left
        // behind.
        operatorAdapterFactory_.destroyInwardAdapter(adapter);
        GlobalSystem.getLogFacility().error().write( 0, new Object[] { "registerComponentOperator() call to AppAdmin has failed: ", errMsg } );
        throw new CannotConnectException( errMsg );
    }


    public synchronized void notifyComponentOperatorIsReady ( String handle, XMLData properties ) throws CannotConnectException {
        // Marshaled before the loop so both attempts send the same data.
        String marshaledProps = RMIUtilityFunctions.convertXMLDataToRMI(properties);
        // Same one-reconnect retry rule as getComponentOperatorHandle().
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                registry_.notifyComponentOperatorIsReady(handle, marshaledProps);
                return;
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "notifyComponentOperatorIsReady() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
    }

    public synchronized void notifyComponentOperatorIsUnavailable ( String handle ) throws CannotConnectException {
        // Same one-reconnect retry rule as getComponentOperatorHandle().
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                registry_.notifyComponentOperatorIsUnavailable(handle);
                return;
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "notifyComponentOperatorIsUnavailable() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
    }

    /**
     * Unregisters a component operator with specified handle from the
     * AppAdmin server and destroys its local inward adapter, if any.
     * @param Handle Handle (unique identifier) of the operator being unregistered
     * @throws CannotConnectException Operation failed
     */
    public synchronized void unregisterComponentOperator(String Handle) throws CannotConnectException {
        GlobalSystem.getLogFacility().warning().write( 2, "Starting to unregister component with AppAdmin server" );
        // Same one-reconnect retry rule as getComponentOperatorHandle().
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                registry_.unregisterComponentOperator(Handle);
                // Local cleanup runs only after the server confirms. If the remote call fails, the
                // adapter and its map entry are kept. A handle not registered through this
                // instance has no entry and is skipped.
                IMiddlewareAdapter adapter = (IMiddlewareAdapter)inwardAdapters_.get(Handle);
                if( adapter != null ) {
                    operatorAdapterFactory_.destroyInwardAdapter(adapter);
                    inwardAdapters_.remove(Handle);
                }
                GlobalSystem.getLogFacility().warning().write( 2, "Finished unregistering component with AppAdmin server" );
                return;
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "unregisterComponentOperator() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
    }


    /**
     * Attempts to locate and get a reference to the component operator with
     * specified handle on current server, represented by this instance.
     * @return Component operator with specified Handle.
     * @param Handle Handle of the component to be searched for
     * @exception CannotConnectException Operation failed
     * @exception OperatorNotFoundException component operator with specified Handle
     *                                      cannot be found
     */
    public synchronized IComponentOperator getComponentOperator(String Handle) throws CannotConnectException, OperatorNotFoundException {
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                // Each call wraps the returned remote operator in a new outward adapter.
                return operatorAdapterFactory_.createOutwardRmiAdapter(registry_.getComponentOperator(Handle));
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "getComponentOperator() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
        return null;
    }


    /**
     * Retrieves a list of component operators, registered with this instance
     * of AppAdmin.
     * @return Array of component operator handles inside current server
     * @exception CannotConnectException Operation failed
     */
    public synchronized String[] getComponentOperatorList() throws CannotConnectException {
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                return registry_.getComponentOperatorList();
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "getComponentOperatorList() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
       return null;
    }

    public synchronized ComponentOperatorData[] getComponentOperatorDataList() throws CannotConnectException {
        // Same one-reconnect retry rule as getComponentOperatorHandle().
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                return registry_.getComponentOperatorDataList();
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "getComponentOperatorDataList() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
        return null;
    }

    public synchronized ComponentOperatorData getComponentOperatorData(String handle) throws CannotConnectException, OperatorNotFoundException {
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                // The server's reply is turned into a ComponentOperatorData by valueOf(); a
                // RemoteException is retried as above.
                return ComponentOperatorData.valueOf(registry_.getComponentOperatorData(handle));
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "getComponentOperatorData() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
        return null;
    }

    /**
     * Retrieves the list of ReadyState structures, representing current 'ready'
     * state of the component operators on the server.
     * @return Array of component ready states
     * @throws CannotConnectException Connection to the AppAdmin server failed
     */
    public synchronized ComponentReadyState[] getComponentReadyStateList() throws CannotConnectException {
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                return registry_.getComponentReadyStateList();
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "getComponentReadyStateList() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
        return null;
    }

    /**
     * Retrieves a string, representing time
     * on the resident server
     * @return time string
     * @throws CannotConnectException Connection to the AppAdmin server failed
     */
    public synchronized String getServerTime() throws CannotConnectException {
        int retryCount = 0;
        while( retryCount < 2 ) {
            if( !isConnected() ) {
                connect();
                retryCount++;
            }
            try{
                return registry_.getServerTime();
            }catch( RemoteException ex ) {
                registry_ = null;
                if( ++retryCount > 1 ) {
                    GlobalSystem.getLogFacility().error().write( 0, new Object[] { "getServerTime() call to AppAdmin has failed: ", ex.getMessage() } );
                    throw new CannotConnectException( ex.getMessage() );
                }
                GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to AppAdmin has dropped, attempting to reconnect: ", ex.getMessage() } );
            }
        }
        return null;
    }

    /**
     * Debugging method, which returns the string representation of the remote
     * object's reference, which is being used by this adapter.
     * @return string form of the remote reference
     */
    public String getStringReference() {
        return RMIUtilityFunctions.object_to_string(registry_);
    }

    /**
     * A non-null stub counts as connected even if the server has gone. A dead link shows only as a
     * RemoteException on the next call, which then clears registry_.
     */
    private boolean isConnected() {
        return (registry_ != null);
    }

    private IRMIAppAdmin registry_;

    /**
     * Maps handle to local inward adapter for each operator registered through this instance.
     * Entries are added only on successful registration and removed by
     * unregisterComponentOperator().
     */
    private HashMap inwardAdapters_ = new HashMap();
    private String name_ = null;
    private RMIComponentOperatorAdapterFactory operatorAdapterFactory_ =  new RMIComponentOperatorAdapterFactory();
}
