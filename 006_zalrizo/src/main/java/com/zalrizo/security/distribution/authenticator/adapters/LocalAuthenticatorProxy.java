/*
 * Wraps a local authenticator and, at construction, exposes it to other processes through the
 * inward adapters described by the given list, each named accessKey.toString(). A failure to
 * connect those adapters is logged rather than thrown, so the proxy still serves local calls.
 * Every IAuthenticator call forwards to the source. With a null source, login throws the no-access
 * exception, isValidUser returns false, lookups return null, and logout and uninitialize do
 * nothing.
 */
package com.zalrizo.security.distribution.authenticator.adapters;

import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;

import java.util.Map;

public class LocalAuthenticatorProxy implements IAuthenticator
{
    public LocalAuthenticatorProxy(IInwardAdapterListConfigProvider inwardAdapterListConfigProvider, Object accessKey, IAuthenticator source)
    {
        source_ = source;
        createInwardAdapter(inwardAdapterListConfigProvider, accessKey, source);
    }

    /**
     * A null list skips adapter creation entirely. Otherwise accessKey must be non-null because
     * its toString() becomes the adapter name. Only CannotConnectException is caught, so
     * NoClassDefFoundError for an unknown kind escapes the constructor.
     */
    protected void createInwardAdapter(IInwardAdapterListConfigProvider inwardAdapterListConfigProvider, Object accessKey, IAuthenticator source)
    {
        try
        {
            if (inwardAdapterListConfigProvider != null)
                AuthenticatorAdapterManager.getInstance().createInwardAdapters(accessKey.toString(), inwardAdapterListConfigProvider, source);
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(new Object[]{"Cannot connect to Authenticator service, exception: ",e});
        }
    }

    /**
     * Login is the one call that fails loudly without a source, throwing instead of returning an
     * empty result.
     */
    public UserTicket login(String userID, String password, String hostName, String processType, String processName, Version version, long startTime) throws SecurityLoginException
    {
        if(source_ == null)
        {
            throw SecurityLoginException.createNoAccessToAuthenticatorService();
        }
        else
        {
            return source_.login(userID, password, hostName, processType, processName, version, startTime);
        }
    }

    public void logout(UserTicket userTicket) throws SecurityLogoutException
    {
        if(source_ != null)
        {
            source_.logout(userTicket);
        }
    }

    public boolean isValidUser(String userName, String password)
    {
        boolean result = false;
        if(source_ != null)
        {
            result = source_.isValidUser(userName, password);
        }

        return result;
    }

    public String[] getUsersForProcessType(String processType)
    {
        String[] result = null;
        if(source_ != null)
        {
            result = source_.getUsersForProcessType(processType);
        }
        return result;
    }

    public Map getUsersAndHandlesForProcessType(String processType)
    {
        Map result = null;
        if(source_ != null)
        {
            result = source_.getUsersAndHandlesForProcessType(processType);
        }
        return result;
    }

    public String getLogonUserForProcessHandle(String processHandle)
    {
        String result = null;
        if(source_ != null)
        {
            result = source_.getLogonUserForProcessHandle(processHandle);
        }
        return result;
    }

    /**
     * Forwards only to the source. The inward adapters created in the constructor stay registered
     * with AuthenticatorAdapterManager until destroyInwardAdapters is called with the same source.
     */
    public void uninitialize()
    {
        if (source_ != null)
        source_.uninitialize();
    }

    /**
     * May be null. Every method checks it before forwarding.
     */
    private IAuthenticator source_;
}
