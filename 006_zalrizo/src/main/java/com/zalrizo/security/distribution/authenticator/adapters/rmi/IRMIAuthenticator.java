/*
 * Remote counterpart of IAuthenticator with the same operations, each also declaring
 * RemoteException so that Java RMI can export it. RMIAuthenticatorInwardAdapter implements it on
 * the serving side and RMIAuthenticatorOutwardAdapter calls it through a looked-up stub. Under RMI
 * rules, the arguments and results that cross the wire (UserTicket, Version, Map) must be
 * serializable.
 */
package com.zalrizo.security.distribution.authenticator.adapters.rmi;

import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface IRMIAuthenticator extends Remote
{
    public UserTicket login(String userID, String password, String hostName, String processType, String processName, Version version, long startTime) throws SecurityLoginException, RemoteException;

    public void logout(UserTicket userTicket) throws SecurityLogoutException, RemoteException;

    public boolean isValidUser(String userID, String password) throws RemoteException;

    public String[] getUsersForProcessType(String processType) throws RemoteException;

    public Map getUsersAndHandlesForProcessType(String processType) throws RemoteException;

    public String getLogonUserForProcessHandle(String processHandle) throws RemoteException;

    public void uninitialize() throws RemoteException;
}
