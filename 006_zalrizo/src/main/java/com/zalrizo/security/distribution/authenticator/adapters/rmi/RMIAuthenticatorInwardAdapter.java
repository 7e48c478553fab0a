/*
 * Serving side of the RMI link: an RMI object, configured by wrapping the generic inward config in
 * RMIInwardAdapterConfigProvider, that implements IRMIAuthenticator by forwarding each remote call
 * to a local authenticator. RMIAuthenticatorAdapterFactory constructs it and calls connect.
 * Exceptions thrown by the local authenticator, such as SecurityLoginException, are rethrown from
 * the remote method and so reach the RMI caller. With a null authenticator, login throws the
 * no-access exception, isValidUser returns false, lookups return null, and logout and uninitialize
 * do nothing.
 */
package com.zalrizo.security.distribution.authenticator.adapters.rmi;

import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.Map;

public class RMIAuthenticatorInwardAdapter extends RMIInwardAdapterBase
                                            implements IRMIAuthenticator, IMiddlewareAdapter
{
    /**
     * The RemoteException declared here can only come from the base constructor. The factory
     * converts it into CannotConnectException.
     */
    public RMIAuthenticatorInwardAdapter(IInwardAdapterConfigProvider configProvider, IAuthenticator authenticator) throws RemoteException
    {
        super(new RMIInwardAdapterConfigProvider(configProvider));
        authenticator_  = authenticator;
    }

    /**
     * The remote client gets the same no-access exception as a local caller would when no
     * authenticator is attached.
     */
    public UserTicket login(String userID, String password, String hostName, String processType, String processName, Version version, long startTime) throws SecurityLoginException, RemoteException
    {
        if(authenticator_ == null)
        {
            throw SecurityLoginException.createNoAccessToAuthenticatorService();
        }
        else
        {
            return authenticator_.login(userID, password, hostName, processType, processName, version, startTime);
        }
    }

    public void logout(UserTicket userTicket) throws SecurityLogoutException, RemoteException
    {
        if(authenticator_ != null)
        {
            authenticator_.logout(userTicket);
        }
    }

    public boolean isValidUser(String userID, String password) throws RemoteException
    {
        return authenticator_ != null? authenticator_.isValidUser(userID, password) : false;
    }

    public String[] getUsersForProcessType(String processType) throws RemoteException
    {
        return authenticator_ != null? authenticator_.getUsersForProcessType(processType) : null;
    }

    public Map getUsersAndHandlesForProcessType(String processType) throws RemoteException
    {
        return authenticator_ != null? authenticator_.getUsersAndHandlesForProcessType(processType) : null;
    }

    public String getLogonUserForProcessHandle(String processHandle) throws RemoteException
    {
        return authenticator_ != null? authenticator_.getLogonUserForProcessHandle(processHandle) : null;
    }

    /**
     * Lets a remote client uninitialize the serving process's authenticator.
     */
    public void uninitialize() throws RemoteException
    {
        if(authenticator_ != null)
        authenticator_.uninitialize();
    }

    /**
     * The local authenticator every remote call is forwarded to; may be null.
     */
    private IAuthenticator authenticator_;
}
