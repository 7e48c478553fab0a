/*
 * Serves the application admin over RMI by delegating each IRMIAppAdmin call to a wrapped local
 * IAppAdmin. Remote operator stubs become local operators through outward adapters, and local
 * operators go back out as cached inward adapters, both made by one shared factory.
 * CannotConnectException and OperatorNotFoundException pass through where declared; other failures
 * are logged and rethrown as RemoteException carrying only the message. Registration, notification
 * and operator lookup are synchronized; the list and query methods are not.
 */
package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.ComponentReadyState;
import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.IComponentOperator;
import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;

import java.rmi.RemoteException;

/**
 * Exports the App Admin through an RMI interface.
 */
public class RMIInwardAppAdminAdapter extends RMIInwardAdapterBase implements IRMIAppAdmin
{
    /**
     * The config provider goes to the base class; publishing happens when connect() is called
     * later.
     */
    public RMIInwardAppAdminAdapter( IAppAdmin registry, RMIInwardAdapterConfigProvider configProvider )
    {
        super( configProvider );

        registry_ = registry;
    }

    /**
     * The caller's stub is wrapped in a connected outward adapter so the admin can treat it as a
     * local operator. Properties are converted to Java form first, and the returned handle is
     * converted back to RMI form. Every exception, including a failed adapter connect, becomes
     * RemoteException here.
     */
    public synchronized String registerComponentOperator( IRMIComponentOperator operator, String operatorProperties ) throws RemoteException
    {
        try {
            return RMIUtilityFunctions.convertXMLDataToRMI(
                registry_.registerComponentOperator(
                    operatorAdapterFactory_.createOutwardRmiAdapter( operator ),
                    RMIUtilityFunctions.convertXMLDataToJava( operatorProperties )
                )
            );
        } catch( Exception ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    /**
     * Only RuntimeException is converted; CannotConnectException is rethrown unchanged so remote
     * callers can tell a connection failure apart.
     */
    public synchronized void notifyComponentOperatorIsReady( String handle, String operatorProperties ) throws RemoteException, CannotConnectException
    {
        try {
            registry_.notifyComponentOperatorIsReady( handle, RMIUtilityFunctions.convertXMLDataToJava( operatorProperties ) );
        } catch (CannotConnectException e){
        	throw e;
        } catch( RuntimeException ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public synchronized void notifyComponentOperatorIsUnavailable( String handle ) throws RemoteException, CannotConnectException
    {
        try {
            registry_.notifyComponentOperatorIsUnavailable( handle );
        } catch (CannotConnectException e){
        	throw e;
        } catch( RuntimeException ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public synchronized void unregisterComponentOperator( String handle ) throws RemoteException, CannotConnectException
    {
        try {
            // The operator is looked up first so its inward adapter can be released while the
            // handle still resolves. If the lookup throws, unregistering is skipped and the
            // failure reaches the caller as RemoteException, unless it is a
            // CannotConnectException.
            IComponentOperator operator = registry_.getComponentOperator( handle );
            operatorAdapterFactory_.destroyInwardAdapter( operator );
            registry_.unregisterComponentOperator( handle );
        } catch(CannotConnectException e){
        	throw e;
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public synchronized IRMIComponentOperator getComponentOperator( String handle ) throws RemoteException, CannotConnectException, OperatorNotFoundException
    {
        try {
            // The operator found by handle is returned as its cached inward adapter, so repeated
            // calls for the same operator hand out the same exported RMI object.
            return operatorAdapterFactory_.createInwardRmiAdapter( registry_.getComponentOperator( handle ) );
        } catch (CannotConnectException cce) {
        	throw cce;
        } catch (OperatorNotFoundException e){
        	throw e;
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public String[] getComponentOperatorList() throws RemoteException, CannotConnectException
    {
        try {
            return registry_.getComponentOperatorList();
        } catch (CannotConnectException e){
        	throw e;
        } catch( RuntimeException ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public ComponentOperatorData[] getComponentOperatorDataList() throws RemoteException, CannotConnectException
    {
        try {
            return registry_.getComponentOperatorDataList();
        } catch (CannotConnectException e){
        	throw e;
        } catch( RuntimeException ex ) {
        	GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public String getComponentOperatorData( String handle ) throws RemoteException, CannotConnectException, OperatorNotFoundException
    {
        try {
        	String stringData = null;
        	ComponentOperatorData data = registry_.getComponentOperatorData(handle);
        	// The operator data is sent as its XML string because this remote method returns a
        	// String. A null result from the registry would raise NullPointerException, which is
        	// then logged and reported as RemoteException.
        	stringData = data.toXMLData().toString();
        	return stringData;
        } catch (CannotConnectException e){
        	throw e;
        } catch (OperatorNotFoundException e){
        	throw e;
        }catch( RuntimeException ex ) {
        	GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }


    public ComponentReadyState[] getComponentReadyStateList() throws CannotConnectException, RemoteException
    {
        try {
            return registry_.getComponentReadyStateList();
        } catch (CannotConnectException e){
        	throw e;
        } catch( Exception ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    /**
     * This method declares no CannotConnectException, so every failure is logged and reported as
     * RemoteException.
     */
    public String getServerTime() throws RemoteException
    {
        try {
            return registry_.getServerTime();
        } catch( Exception ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public String getComponentOperatorHandle( int  componentID ) throws RemoteException, CannotConnectException, OperatorNotFoundException
    {
        try {
        	return registry_.getComponentOperatorHandle(componentID);
        } catch (CannotConnectException e){
        	throw e;
        } catch (OperatorNotFoundException e) {
        	throw e;
        }catch( RuntimeException ex ) {
        	GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }


    /**
     * Local admin behind every remote call, set once in the constructor.
     */
    private IAppAdmin registry_ = null;
    /**
     * One factory per admin adapter, so its inward-adapter cache is shared by all operator lookups
     * through this adapter.
     */
    private RMIComponentOperatorAdapterFactory operatorAdapterFactory_ = new RMIComponentOperatorAdapterFactory();
}
