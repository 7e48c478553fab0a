package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.ComponentReadyState;
import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.util.CannotConnectException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface through which components reach the application admin. Every method declares
 * RemoteException, as RMI requires. Handles and operator properties cross the wire as strings.
 */
public interface IRMIAppAdmin extends Remote
{
    /**
     * Registers a component operator with the local application admin.
     *
     * @param operator            The operator to be registered.
     * @param operatorProperties  The properties of the operator.
     * @return The handle that has been assigned to the operator.
     *
     * @exception CannotConnectException when the application admin can't be contacted.
     */
    public String registerComponentOperator(IRMIComponentOperator operator, String operatorProperties) throws RemoteException, CannotConnectException;

    /**
     * Notifies the local application admin that the operator with the
     * specified handle is ready.
     *
     * @param handle The handle of the operator as returned from the registration operation.
     * @param operatorProperties The actual operator properties.
     *
     * @exception CannotConnectException when the application admin can't be contacted.
     */
    public void notifyComponentOperatorIsReady(String handle, String operatorProperties) throws RemoteException, CannotConnectException;

    /**
     * Notifies the local application admin that the operator with the
     * specified handle is unavailable.
     */
    public void notifyComponentOperatorIsUnavailable( String handle ) throws RemoteException, CannotConnectException;


    /**
     * Unregisters a component operator from the local application admin.
     *
     * @param handle  The handle of the operator to be unregistered.
     *
     * @exception CannotConnectException when the application admin can't be contacted.
     */
    public void unregisterComponentOperator( String handle ) throws RemoteException, CannotConnectException;

    /**
     * Returns the component operator with the specified handle.
     *
     * @param handle  The handle of the component operator to be returned.
     *
     * @return the component operator with the specified handle
     *
     * @exception CannotConnectException when the application admin can't be contacted.
     */
    public IRMIComponentOperator getComponentOperator( String handle ) throws RemoteException, CannotConnectException, OperatorNotFoundException;

    /**
     * Returns all known component operators.
     *
     * @return all known component operators.
     *
     * @exception CannotConnectException when the application admin can't be contacted.
     */
    public String[] getComponentOperatorList() throws RemoteException, CannotConnectException;

    /**
     * Returns the data objects themselves, so ComponentOperatorData must be serializable for RMI.
     * getComponentOperatorData returns a single entry as a string instead.
     */
    public ComponentOperatorData[] getComponentOperatorDataList() throws RemoteException, CannotConnectException;

    /**
     * The inward adapter returns this as the string form of the data's XML.
     */
    public String getComponentOperatorData( String handle ) throws RemoteException, CannotConnectException, OperatorNotFoundException;

    /**
     * Returns the ready state of all known component operators.
     *
     * @return the ready state of all known component operators.
     *
     * @exception CannotConnectException when the application admin can't be contacted.
     */
    public ComponentReadyState[] getComponentReadyStateList() throws CannotConnectException, RemoteException;

    /**
     * Unlike the other calls, this declares no CannotConnectException; implementations report
     * every failure as RemoteException.
     */
    public String getServerTime() throws RemoteException;

    /**
     *  return handle from component operator id. 
     */
    public String getComponentOperatorHandle( int  componentID ) throws RemoteException, CannotConnectException, OperatorNotFoundException;

}
