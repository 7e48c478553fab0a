/*
 * Exposes a local component operator to the application admin over RMI, forwarding each remote
 * call to the wrapped operator. Command execution is bracketed by before and after notifications
 * to a listener chosen once at construction: the global admin when it is an AppAdmin, otherwise
 * the default listener. Failures are logged and become RemoteException. The exception is a
 * connection failure in getScheduledCommands or getHandle, which is logged and answered with an
 * empty list or an empty string.
 */
package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.AppAdmin;
import com.zalrizo.appadmin.ICommandExecutionListener;
import com.zalrizo.appadmin.IComponentOperator;
import com.zalrizo.appadmin.PingDataContainer;
import com.zalrizo.appadmin.schedule.ScheduledCommandList;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;

import java.rmi.RemoteException;

/**
 * Round out the component operator's API by allowing remote access to the
 * component operator's implementation of the component operator API.
 *
 * Each component operator will create an Externalized implementation of the
 * RMI interface.  This will effectively create a 'back channel' used to allow
 * the App Admin to send requests to a component operator.
 */
public class RMIInwardComponentOperatorAdapter extends RMIInwardAdapterBase implements IRMIComponentOperator
{
    private ICommandExecutionListener commandExecutionListener_;

    public RMIInwardComponentOperatorAdapter( IComponentOperator wrappedOperator )
    {
        // The adapter is built with a fresh default RMI config provider rather than one supplied
        // by the caller.
        super( new RMIInwardAdapterConfigProvider() );

        componentOperator_ = wrappedOperator;
        // The listener is fixed at construction; changing the global admin later does not change
        // where notifications go.
        commandExecutionListener_ = (
                (GlobalSystem.getAppAdmin() instanceof AppAdmin) ?
                    (AppAdmin) GlobalSystem.getAppAdmin() :
                    ICommandExecutionListener.DefaultListener_
                );
    }

    public String executeCommand(UserTicket userTicket, String commandOrAlias) throws RemoteException, CannotConnectException
    {
        try {
            // The handle is read through this adapter's getHandle, so a connection failure yields
            // an empty handle for both listener calls instead of aborting the command.
            String handle = getHandle();
            commandExecutionListener_.beforeExecution( handle, userTicket, commandOrAlias );
            String result = componentOperator_.executeCommand(userTicket, commandOrAlias);
            // afterExecution runs only when the command returns normally. If the command or
            // beforeExecution throws, no after notification is sent and the error is reported as
            // RemoteException.
            commandExecutionListener_.afterExecution( handle, userTicket, commandOrAlias, result );
            return result;
        } catch( Exception ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public boolean ping( PingDataContainer data ) throws RemoteException
    {
        try {
            return componentOperator_.ping( data );
        } catch( Exception ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public void setScheduledCommands(ScheduledCommandList commands) throws RemoteException
    {
        try {
            componentOperator_.setScheduledCommands( commands );
        } catch( Exception ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public ScheduledCommandList getScheduledCommands() throws RemoteException
    {
        try {
            return componentOperator_.getScheduledCommands();
        } catch (CannotConnectException e){
        	GlobalSystem.getLogFacility().error().write( e );
        	// Returning an empty list keeps a lost connection from failing the caller's schedule
        	// read.
        	return new ScheduledCommandList();
        } catch( Exception ex ) {
            GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    public String getHandle() throws RemoteException
    {
        try {
            return componentOperator_.getHandle();
        } catch (CannotConnectException e){
        	GlobalSystem.getLogFacility().error().write( e );
        	return "";
        } catch( Exception ex ) {
        	GlobalSystem.getLogFacility().error().write( ex );
            throw new RemoteException( ex.getMessage() );
        }
    }

    private IComponentOperator componentOperator_;
}
