/*
 * Mirrors IComponentOperator for RMI: every method also throws RemoteException. Only
 * executeCommand keeps CannotConnectException. Arguments and results such as UserTicket,
 * PingDataContainer and ScheduledCommandList cross the wire, so RMI requires them to be
 * serializable or remote.
 */
package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.PingDataContainer;
import com.zalrizo.appadmin.schedule.ScheduledCommandList;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote form of the component operator API, through which the App Admin sends requests to a
 * component operator.
 */
public interface IRMIComponentOperator extends Remote
{
    public String executeCommand(UserTicket userTicket, String commandOrAlias) throws RemoteException, CannotConnectException;

    public boolean ping(PingDataContainer data) throws RemoteException;

    /**
     * Unlike IComponentOperator, declares no CannotConnectException.
     */
    public void setScheduledCommands(ScheduledCommandList commands) throws RemoteException;

    public ScheduledCommandList getScheduledCommands() throws RemoteException;

    public String getHandle() throws RemoteException;
}
