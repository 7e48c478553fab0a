/*
 * Client-side proxy that forwards domain manager assistant calls to a remote object obtained by an
 * RMI lookup. Every remote method wraps its call in an IRPTRmiActivity and hands it to
 * invokeOverRMI. That method connects on demand, retries once after a RemoteException with a fresh
 * lookup, and turns a lasting failure into RPTAccessException. Each public method then maps that
 * access failure onto its own contract, either as a domain exception or as a false or null result.
 * The only connection state is domainManagerAssistantRMI_: connect fills it, and disconnect or any
 * RemoteException clears it.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.distribution.domain.IRPTAssistantState;
import com.zalrizo.report.distribution.domain.IRPTDomainManagerAssistant;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;

public class RPTRmiOutwardDomainAssistantAdapter
    extends RMIOutwardAdapterBase
    implements IRPTDomainManagerAssistant
{
    public RPTRmiOutwardDomainAssistantAdapter(IOutwardAdapterConfigProvider configProvider)
    {
        super(new RMIOutwardAdapterConfigProvider(configProvider));
    }

    @Override
    public void connect() throws CannotConnectException
    {
        // A lookup happens only when no reference is held, so calls made while connected cost
        // nothing. A failed lookup reaches invokeOverRMI as CannotConnectException.
        if (domainManagerAssistantRMI_ == null)
        {
            domainManagerAssistantRMI_ = (IRPTRmiDomainManagerAssistant)RMIUtilityFunctions.lookup(this);
        }
    }

    public void disconnect()
    {
        // Clearing the reference is all it takes: the next invokeOverRMI call sees isConnected()
        // false and looks the assistant up again.
        domainManagerAssistantRMI_ = null;
    }

    public boolean isConnected()
    {
        return null != domainManagerAssistantRMI_;
    }

    public String getStringReference()
    {
        return RMIUtilityFunctions.object_to_string(domainManagerAssistantRMI_);
    }

    @Override
    public String createReport(final IRPTReportSpec reportSpec) throws RPTReportCreationException,
            RPTReportRegistrationException
    {
        try
        {
            // Creation and registration errors raised by the remote side pass through
            // invokeOverRMI untouched, because its loop catches only RemoteException.
            return (String)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTReportCreationException,
                        RPTReportRegistrationException
                {
                    return domainManagerAssistantRMI_.createReport(reportSpec);
                }
            });
        }
        catch (RPTReportCreationException ex)
        {
            throw ex;
        }
        catch (RPTAccessException ex)
        {
            // An unreachable assistant is reported to callers as a creation failure that wraps the
            // access exception.
            throw new RPTReportCreationException(ex);
        }
        catch (RPTReportRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            // Any other RPTException becomes an unchecked RuntimeException that carries only the
            // message, not the original exception.
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public boolean cannotCreateReports()
    {
        try
        {
            Boolean value = (Boolean)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException
                {
                    return new Boolean(domainManagerAssistantRMI_.cannotCreateReports());
                }
            });
            // A null result, which invokeOverRMI returns if its loop ends without a call, counts
            // as false instead of failing on unboxing.
            return value != null && value;
        }
        catch (RPTAccessException ex)
        {
            // When the assistant cannot be reached, the answer is false rather than an exception.
            return false;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public void unregisterReportFromDomain(final String name) throws RPTReportRegistrationException
    {
        try
        {
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTReportRegistrationException
                {
                    domainManagerAssistantRMI_.unregisterReportFromDomain(name);
                    return null;
                }
            });
        }
        catch (RPTReportRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTAccessException ex)
        {
            throw new RPTReportRegistrationException(ex);
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public IRPTAssistantState getState()
    {
        try
        {
            return (IRPTAssistantState)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException
                {
                    return domainManagerAssistantRMI_.getState();
                }
            });
        }
        catch (RPTAccessException ex)
        {
            // Callers get null when the assistant cannot be reached, so they must check the state
            // for null.
            return null;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public String getName()
    {
        // The name is fetched once and cached in name_. A null answer or an access failure leaves
        // the cache empty, so the next call asks the remote side again.
        if (name_ == null)
        {
            try
            {
                name_ = (String)invokeOverRMI(new IRPTRmiActivity() {
                    @Override
                    public Object run() throws RemoteException
                    {
                        return domainManagerAssistantRMI_.getName();
                    }
                });
            }
            catch (RPTAccessException ex)
            {
                return null;
            }
            catch (RPTException ex)
            {
                throw new RuntimeException(ex.getMessage());
            }
        }
        return name_;
    }

    private IRPTRmiDomainManagerAssistant domainManagerAssistantRMI_;
    private String name_ = null;

    /**
     * Runs the action at most twice. Starting connected, a RemoteException takes retryCount from 0
     * to 1 and logs a warning; the next pass reconnects (2) and runs again, and a second failure
     * makes it 3 and throws. Starting disconnected, the connect already uses one count, so the
     * first RemoteException is final.
     */
    protected Object invokeOverRMI(IRPTRmiActivity action) throws RPTException
    {
        try
        {
            int retryCount = 0;
            while (retryCount < 2)
            {
                if (!isConnected())
                {
                    connect();
                    retryCount++;
                }
                try
                {
                    return action.run();
                }
                catch (RemoteException ex)
                {
                    // Dropping the stale reference forces a new lookup on the next pass.
                    domainManagerAssistantRMI_ = null;
                    retryCount++;
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(
                                0,
                                "Unable to communicate with the DomainManagerAssistant.");
                        throw new RPTAccessException(ex);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().warning()
                                .write(
                                        2,
                                        new Object[]{"Connection to DomainManagerAssistant has dropped, attempting to reconnect: ",
                                        ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException ex)
        {
            // A failed lookup is not retried; it is logged and reported as an access failure at
            // once.
            GlobalSystem.getLogFacility().error().write(0,
                    "DomainManagerAssistant inaccessible.");
            throw new RPTAccessException(ex);
        }
        // Falling out of the loop yields null in this adapter, whereas the domain manager adapter
        // throws instead.
        return null;
    }
}
