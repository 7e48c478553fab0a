/*
 * Forwards each authentication call (login, logout, user validation, user and handle lookups by
 * process type, and uninitialize) to a remote authenticator reached over RMI. One field holds the
 * remote stub and also serves as the connection state. Each forwarding method looks the stub up on
 * demand through connect(), calls it, and on a RemoteException clears the field, logs, and may
 * reconnect for one more try. When the tries run out or the lookup throws CannotConnectException,
 * login and logout throw a no-access exception, the queries return false or null, and uninitialize
 * just returns.
 */
package com.zalrizo.security.distribution.authenticator.adapters.rmi;

import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.SecurityLoginException;
import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.Map;

public class RMIAuthenticatorOutwardAdapter extends RMIOutwardAdapterBase implements IAuthenticator
{
    /**
     * Wraps the given provider in the RMI-specific provider before handing it to the base class;
     * no lookup happens here, so the adapter stays disconnected until the first forwarding call or
     * an explicit connect().
     */
    public RMIAuthenticatorOutwardAdapter(IOutwardAdapterConfigProvider configProvider)
    {
        super(new RMIOutwardAdapterConfigProvider(configProvider));
    }

    public void connect() throws CannotConnectException
    {
        // Passes this adapter to the lookup helper and casts the result to the remote interface;
        // if the lookup throws CannotConnectException, the assignment never runs and the exception
        // reaches the caller.
        authenticator_  = (IRMIAuthenticator) RMIUtilityFunctions.lookup(this);
    }

    public void disconnect()
    {
        // Only drops the local stub reference; nothing is sent to the remote side, and the next
        // forwarding call will look the stub up again.
        authenticator_ = null;
    }

    public boolean isConnected()
    {
        return null != authenticator_;
    }

    public UserTicket login(String userID, String password, String hostName, String processType, String processName, Version version, long startTime) throws SecurityLoginException
    {
        try
        {
            // The counter rises both on a fresh connect and on each failed remote call, so the
            // number of remote attempts depends on the starting state. If already connected, the
            // first failure gives a warning and a reconnect takes the count to 2, and a second
            // failure logs an error at count 3. If starting disconnected, the connect takes the
            // count to 1, and the first failure already reaches 2, logs an error and ends the loop
            // after one attempt.
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++; // either this or the lookup failed, short
                }
                // circuit since that logs any errors.

                try
                {
                    return authenticator_.login(userID, password, hostName, processType, processName, version, startTime);
                }
                catch (RemoteException ex)
                {
                    // Clearing the stub makes isConnected() false, so the next pass performs a
                    // fresh lookup instead of reusing a broken reference.
                    authenticator_  = null;
                    retryCount++;
                    // A count above 1 means no further pass will run, so the failure is logged as
                    // an error with the full exception; otherwise a reconnect follows and it is
                    // only a warning.
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(0,"Unable to communicate with the Authenticator.");
                        GlobalSystem.getLogFacility().error().write(0,ex);
                    }
                    else
                    {
                        // On this first failure only the exception message is logged; the full
                        // exception is written only when the last attempt fails.
                        GlobalSystem.getLogFacility().warning().write(2, new Object[]{"Connection to Authenticator has dropped, attempting to reconnect: ", ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException e)
        {
            // A failed lookup escapes the loop at once, so no second connect is tried, whatever
            // the counter holds.
            GlobalSystem.getLogFacility().error().write(0,"Authenticator inaccessible.");
            GlobalSystem.getLogFacility().error().write(0,e);
        }
        // Reached when the loop runs out of tries or the lookup fails, so login either returns the
        // remote ticket or throws and never falls through with a null.
        throw SecurityLoginException.createNoAccessToAuthenticatorService();
    }

    /**
     * Uses the same connect-and-retry pattern as login; success is marked by returning right after
     * the remote call, and every failure path ends in the no-access logout exception.
     */
    public void logout(UserTicket userTicket) throws SecurityLogoutException
    {
        try
        {
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++; // either this or the lookup failed, short
                }
                // circuit since that logs any errors.

                try
                {
                    authenticator_.logout(userTicket);
                    return;
                }
                catch (RemoteException ex)
                {
                    authenticator_  = null;
                    retryCount++;
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(0,"Unable to communicate with the Authenticator.");
                        GlobalSystem.getLogFacility().error().write(0,ex);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().warning().write(2, new Object[]{"Connection to Authenticator has dropped, attempting to reconnect: ", ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(0,"Authenticator inaccessible.");
            GlobalSystem.getLogFacility().error().write(0,e);
        }
        throw SecurityLogoutException.createNoAccessToAuthenticatorService();
    }

    /**
     * Follows the same retry pattern, but a communication failure yields false, the same value the
     * remote side gives for a rejected user.
     */
    public boolean isValidUser(String userID, String password)
    {
        try
        {
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++; // either this or the lookup failed, short
                }
                // circuit since that logs any errors.

                try
                {
                    return authenticator_.isValidUser(userID, password);
                }
                catch (RemoteException ex)
                {
                    authenticator_  = null;
                    retryCount++;
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(0,"Unable to communicate with the Authenticator.");
                        GlobalSystem.getLogFacility().error().write(0,ex);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().warning().write(2, new Object[]{"Connection to Authenticator has dropped, attempting to reconnect: ", ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(0,"Authenticator inaccessible.");
            GlobalSystem.getLogFacility().error().write(0,e);
        }
        return false;
    }

    /**
     * Returns the remote array as received; a null result comes either from the remote call itself
     * or from the authenticator being unreachable.
     */
    public String[] getUsersForProcessType(String processType)
    {
        try
        {
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++; // either this or the lookup failed, short
                }
                // circuit since that logs any errors.

                try
                {
                    return authenticator_.getUsersForProcessType(processType);
                }
                catch (RemoteException ex)
                {
                    authenticator_  = null;
                    retryCount++;
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(0,"Unable to communicate with the Authenticator.");
                        GlobalSystem.getLogFacility().error().write(0,ex);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().warning().write(2, new Object[]{"Connection to Authenticator has dropped, attempting to reconnect: ", ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(0,"Authenticator inaccessible.");
            GlobalSystem.getLogFacility().error().write(0,e);
        }
        return null;
    }

    /**
     * Same retry pattern; the map is raw, so the types of its keys and values are not checked
     * here.
     */
    public Map getUsersAndHandlesForProcessType(String processType)
    {
        try
        {
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++; // either this or the lookup failed, short
                }
                // circuit since that logs any errors.

                try
                {
                    return authenticator_.getUsersAndHandlesForProcessType(processType);
                }
                catch (RemoteException ex)
                {
                    authenticator_  = null;
                    retryCount++;
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(0,"Unable to communicate with the Authenticator.");
                        GlobalSystem.getLogFacility().error().write(0,ex);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().warning().write(2, new Object[]{"Connection to Authenticator has dropped, attempting to reconnect: ", ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(0,"Authenticator inaccessible.");
            GlobalSystem.getLogFacility().error().write(0,e);
        }
        return null;
    }

    /**
     * Same retry pattern for a single handle lookup, with null returned when communication fails.
     */
    public String getLogonUserForProcessHandle(String processHandle)
    {
        try
        {
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++; // either this or the lookup failed, short
                }
                // circuit since that logs any errors.

                try
                {
                    return authenticator_.getLogonUserForProcessHandle(processHandle);
                }
                catch (RemoteException ex)
                {
                    authenticator_  = null;
                    retryCount++;
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(0,"Unable to communicate with the Authenticator.");
                        GlobalSystem.getLogFacility().error().write(0,ex);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().warning().write(2, new Object[]{"Connection to Authenticator has dropped, attempting to reconnect: ", ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(0,"Authenticator inaccessible.");
            GlobalSystem.getLogFacility().error().write(0,e);
        }
        return null;
    }

    /**
     * Forwards shutdown with the same retry rules, connecting first if needed, but logs and
     * swallows every failure, so callers always see a normal return.
     */
    public void uninitialize()
    {
        try
        {
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++; // either this or the lookup failed, short
                }
                // circuit since that logs any errors.

                try
                {
                    authenticator_.uninitialize();
                    return;
                }
                catch (RemoteException ex)
                {
                    authenticator_  = null;
                    retryCount++;
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(0,"Unable to communicate with the Authenticator.");
                        GlobalSystem.getLogFacility().error().write(0,ex);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().warning().write(2, new Object[]{"Connection to Authenticator has dropped, attempting to reconnect: ", ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException e)
        {
            GlobalSystem.getLogFacility().error().write(0,"Authenticator inaccessible.");
            GlobalSystem.getLogFacility().error().write(0,e);
        }
        // Reached only when the lookup failed or every attempt threw; it keeps the same
        // fall-through shape as the other methods.
        return;
    }

    /**
     * Converts whatever stub is currently held without connecting first, so before the first call
     * or after a failed one the value passed is null.
     */
    public String getStringReference()
    {
        return RMIUtilityFunctions.object_to_string(authenticator_);
    }

    /**
     * Remote stub and sole connection state: null means disconnected; connect() sets it, and
     * disconnect() or any RemoteException in a forwarding method clears it.
     */
    private IRMIAuthenticator authenticator_;
}
