package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.IComponentOperator;
import com.zalrizo.appadmin.PingDataContainer;
import com.zalrizo.appadmin.schedule.ScheduledCommandList;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;

import java.rmi.RemoteException;

/**
 * Wrapper class for IRMIComponentOperator, adapting definite instance of remote object
 */

public class RMIOutwardComponentOperatorAdapter extends RMIOutwardAdapterBase implements IComponentOperator {

    /**
     * See 'string_to_object()' for details
     */
    public RMIOutwardComponentOperatorAdapter (String reference) throws CannotConnectException {
        super(new RMIOutwardAdapterConfigProvider());

        // The string form is resolved to a stub and also stored in the inherited config provider,
        // so the provider holds the same reference the configuration constructor resolves.
        rmiOperator_ = (IRMIComponentOperator)RMIUtilityFunctions.string_to_object(reference);
        configProvider_.setRemoteReference(reference);
    }


    /**
     * Instantiates new RMIOutwardComponentOperatorAdapter higher-level interface,
     * using the reference to the already existing remote object
     * @param rmiOperator Stub of remote IRMIComponentOperator implementation
     */
    public RMIOutwardComponentOperatorAdapter (IRMIComponentOperator rmiOperator) {
        super(new RMIOutwardAdapterConfigProvider());

        rmiOperator_ = rmiOperator;
        // Must follow the assignment above, since the stored reference is derived from
        // rmiOperator_.
        configProvider_.setRemoteReference(getStringReference());
    }


    /**
     * Instantiates new RMIOutwardComponentOperatorAdapter higher-level interface,
     * resolving the remote reference held by 'configProvider'.
     * @param configProvider Configuration provider, capturing reference 
     * to the remote server component operator instance.
     */
    public RMIOutwardComponentOperatorAdapter (RMIOutwardAdapterConfigProvider configProvider) {
        super(configProvider);
        
        // The provider must already hold a remote reference, as the other two constructors set.
        rmiOperator_ = (IRMIComponentOperator)RMIUtilityFunctions.string_to_object(configProvider_.getRemoteReference());
    }
    
    
    /** 
     * Checks the connection to the component operator by pinging it
     *
     * @throws CannotConnectException Connection to the
     *         component operator failed
     */
    public void connect() throws CannotConnectException {
        // Only a liveness check: the stub is never resolved again, so after disconnect() this
        // always throws.
        if (rmiOperator_ != null) {
            try {
                rmiOperator_.ping(null);
            } catch (java.rmi.RemoteException ex) {
                throw new CannotConnectException(ex.getMessage());
            }
        } else {
            throw new CannotConnectException("Empty RMI component operator reference!");
        }
    }


    /** 
     * Drops the reference to the remote component operator
     */
    public void disconnect() {
        rmiOperator_ = null;
    }


    /**
     *   Executes the specified command on the component operator
     *
     * @param userTicket User ticket needed to authorize the user 
     *                   to execute the command
     * @param CommandOrAlias command name (String)
     * @return Result of the command
     * @exception CannotConnectException Operation failed
     */
    public String executeCommand ( UserTicket userTicket, String CommandOrAlias ) throws CannotConnectException {
        try{
            // No retry here. A RemoteException becomes a CannotConnectException carrying only its
            // message.
            return rmiOperator_.executeCommand(userTicket, CommandOrAlias);
        }catch (java.rmi.RemoteException ex){
            throw new CannotConnectException(ex.getMessage());
        }
    }


    /**
     * Pings the component operator
     *
     * @return False if the component operator couldn't be pinged
     */
    public boolean ping(PingDataContainer data) {
       // Catches every Exception, not only RemoteException, so any failure, including a dropped
       // stub, is logged and reported as false instead of thrown.
       try {
           return (rmiOperator_.ping(data));
       }catch (Exception e) {
           GlobalSystem.getLogFacility().warning().write("Exception during RMIOutwardComponentOperatorAdapter.ping() : "+e.getMessage());
           return (false);
       }
    }
    
    public void setScheduledCommands(ScheduledCommandList commands) throws CannotConnectException {
        try{
            rmiOperator_.setScheduledCommands(commands);
        }catch( RemoteException ex ) {
            throw new CannotConnectException(ex.getMessage());
        }
    }
    
    public ScheduledCommandList getScheduledCommands() throws CannotConnectException {
        try{
            return rmiOperator_.getScheduledCommands();
        }catch( RemoteException ex ) {
            throw new CannotConnectException(ex.getMessage());
        }
    }
    
    public String getHandle() throws CannotConnectException{
        try{
            return rmiOperator_.getHandle();
        }catch( RemoteException ex ) {
            throw new CannotConnectException(ex.getMessage());
        }
    }
    
    /**
     * Returns the string representation of the remote component operator
     * reference used by this adapter.
     * See also RMIUtilityFunctions.object_to_string()
     */
    public String getStringReference() {
        return RMIUtilityFunctions.object_to_string(rmiOperator_);
    }

    /**
     * The RMI Stub 
     */
    private IRMIComponentOperator rmiOperator_;

}
