/*
 * Client-side IAuthenticator that forwards every call to an outward adapter built once, at
 * construction, by AuthenticatorAdapterManager under the name accessKey.toString(). If the config
 * is null or the connection fails, the adapter stays null for the proxy's whole life. In that
 * state, login throws the no-access exception, isValidUser returns false, lookups return null and
 * logout does nothing. No later call tries to create the adapter again.
 */
package com.zalrizo.security.distribution.authenticator.adapters;

import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.Map;

public class RemoteAuthenticatorProxy implements IAuthenticator
{
    public RemoteAuthenticatorProxy(IOutwardAdapterConfigProvider outwardAdapterConfigProvider, Object accessKey)
    {
        adapter_  = createOutwardAdapter(outwardAdapterConfigProvider, accessKey);
    }

    /**
     * Returns null for a null config, or after logging a CannotConnectException. Only that
     * exception is caught, so NoClassDefFoundError for an unregistered kind reaches the
     * constructor's caller. accessKey must be non-null when a config is given.
     */
    protected IAuthenticator createOutwardAdapter(IOutwardAdapterConfigProvider outwardAdapterConfigProvider, Object accessKey)
    {
        IAuthenticator adapter = null;
        try
        {
            if (outwardAdapterConfigProvider != null)
            {
                adapter = AuthenticatorAdapterManager.getInstance().createOutwardAdapter(accessKey.toString(), outwardAdapterConfigProvider);
            }
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(new Object[]{"Cannot connect to Authenticator service, exception: ",e});
        }
        return adapter;
    }

    /**
     * Without an adapter, login throws instead of returning null, so callers always get either a
     * ticket from the remote side or an exception.
     */
    public UserTicket login(String userID, String password, String hostName, String processType, String processName, Version version, long startTime) throws SecurityLoginException
    {
        if(adapter_ == null)
        {
            throw SecurityLoginException.createNoAccessToAuthenticatorService();
        }
        else
        {
            return adapter_.login(userID, password, hostName, processType, processName, version, startTime);
        }
    }

    public void logout(UserTicket userTicket) throws SecurityLogoutException
    {
        if(adapter_ != null)
        {
            adapter_.logout(userTicket);
        }
    }

    public boolean isValidUser(String userID, String password)
    {
        boolean result = false;
        if(adapter_ != null)
        {
            result = adapter_.isValidUser(userID, password);
        }
        return result;
    }

    public String[] getUsersForProcessType(String processType)
    {
        String[] result = null;
        if(adapter_ != null)
        {
            result = adapter_.getUsersForProcessType(processType);
        }
        return result;
    }

    public Map getUsersAndHandlesForProcessType(String processType)
    {
        Map result = null;
        if(adapter_ != null)
        {
            result = adapter_.getUsersAndHandlesForProcessType(processType);
        }
        return result;
    }

    public String getLogonUserForProcessHandle(String processHandle)
    {
        String result = null;
        if(adapter_ != null)
        {
            result = adapter_.getLogonUserForProcessHandle(processHandle);
        }
        return result;
    }

    /**
     * Deliberately empty: uninitialize is never forwarded to the outward adapter, so calling it on
     * this proxy leaves the remote authenticator untouched.
     */
    public void uninitialize() {}

    /**
     * Null when no config was given or the connection failed at construction; it is never
     * reassigned afterwards.
     */
    private IAuthenticator adapter_;
}
