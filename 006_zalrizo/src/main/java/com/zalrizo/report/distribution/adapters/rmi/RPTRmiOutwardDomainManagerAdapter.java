/*
 * Client-side proxy that forwards report domain manager operations, most of them carrying a
 * UserTicket, to a remote object obtained by RMI lookup. Every operation wraps its remote call in
 * an IRPTRmiActivity and hands it to invokeOverRMI. That method connects on demand, retries once
 * after a RemoteException with a fresh lookup, and otherwise throws an access exception naming
 * this manager. Declared exceptions reach the caller unchanged, and any other RPTException becomes
 * a RuntimeException. The remote reference sits in a protected field, so subclasses can add remote
 * calls that use the same retry path.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.adapters.IRPTOutwardDomainManagerAdapter;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.report.distribution.domain.RPTUserTransaction;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;

public class RPTRmiOutwardDomainManagerAdapter
    extends RMIOutwardAdapterBase
    implements IRPTOutwardDomainManagerAdapter
{
    /**
     * Each declared exception is rethrown unchanged. The last catch turns any other RPTException
     * into a RuntimeException that keeps the message but drops the exception itself, and the
     * ticket-carrying methods below follow the same pattern.
     */
    @Override
    public String createReport(final IRPTReportSpec reportSpec, final UserTicket userTicket)
            throws RPTReportCreationException, RPTReportRegistrationException,
            RPTAccessException, RPTSecurityException
    {
        try
        {
            return (String)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTReportCreationException,
                        RPTReportRegistrationException
                {
                    return domainManagerRMI_.createReport(reportSpec, userTicket);
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTReportCreationException ex)
        {
            throw ex;
        }
        catch (RPTReportRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public String getReport(final String name, final UserTicket userTicket)
            throws RPTAccessException, RPTSecurityException
    {
        try
        {
            return (String)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException
                {
                    return domainManagerRMI_.getReport(name, userTicket);
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public int getRegisteredReportCount(final UserTicket userTicket) throws RPTAccessException,
            RPTSecurityException
    {
        try
        {
            // The count is boxed inside the activity because invokeOverRMI returns Object.
            // Unboxing here cannot meet null, because this adapter's invokeOverRMI throws rather
            // than returning null when it gives up.
            return ((Integer)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException
                {
                    return new Integer(domainManagerRMI_.getRegisteredReportCount(userTicket));
                }
            })).intValue();
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * Only this method is synchronized, so concurrent requestState calls on one adapter run one at
     * a time. The other methods in this class are not synchronized and may run alongside them on
     * the same remote reference.
     */
    @Override
    public synchronized void requestState(final IRPTStateQuery stateQuery, final UserTicket userTicket)
            throws RPTAccessException, RPTSecurityException
    {
        try
        {
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException
                {
                    domainManagerRMI_.requestState(stateQuery, userTicket);
                    return null;
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public String[] getReportNames(final UserTicket userTicket) throws RPTAccessException,
            RPTSecurityException
    {
        try
        {
            // The remote result is cast and returned as is, so a null or empty array reaches the
            // caller unchanged.
            return (String[])invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException
                {
                    return domainManagerRMI_.getReportNames(userTicket);
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public boolean isReportRegistered(final String reportName, final UserTicket userTicket)
            throws RPTAccessException, RPTSecurityException
    {
        try
        {
            // The boolean is boxed for the Object-returning activity and unboxed again here.
            return ((Boolean)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException
                {
                    return new Boolean(domainManagerRMI_.isReportRegistered(reportName,
                            userTicket));
                }
            })).booleanValue();
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public String getName()
    {
        // Returns the adapter name read from configuration at construction, without contacting the
        // remote manager. invokeOverRMI uses this name in its log messages and exceptions.
        return domainManagerName_;
    }

    @Override
    public IRPTReportSpec getFacadeReportSpec(final String reportName, final UserTicket userTicket)
    {
        try
        {
            return (IRPTReportSpec)invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTReportRegistrationException
                {
                    return domainManagerRMI_.getFacadeReportSpec(reportName, userTicket);
                }
            });
        }
        catch (RPTException ex)
        {
            // Every RPTException, whether a security failure, a registration failure or a lost
            // connection, comes back as a null spec. Callers therefore cannot tell a missing
            // report from a failed call.
            return null;
        }
    }

    @Override
    public void registerReport(final String name, final String assistantName,
            final String accessInfo, final UserTicket userTicket)
            throws RPTReportRegistrationException, RPTAccessException, RPTSecurityException
    {
        try
        {
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTReportRegistrationException
                {
                    domainManagerRMI_.registerReport(name, assistantName, accessInfo, userTicket);
                    return null;
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTReportRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public void unregisterReport(final String name, final UserTicket userTicket)
            throws RPTReportRegistrationException, RPTAccessException, RPTSecurityException
    {
        try
        {
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTReportRegistrationException
                {
                    domainManagerRMI_.unregisterReport(name, userTicket);
                    return null;
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTReportRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }

    }

    @Override
    public void registerFacadeReport(final IRPTReportSpec spec, final String assistantName,
            final UserTicket userTicket) throws RPTReportRegistrationException,
            RPTAccessException, RPTSecurityException

    {
        try
        {
            // Unlike getFacadeReportSpec, failures here reach the caller as declared exceptions.
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTReportRegistrationException
                {
                    domainManagerRMI_.registerFacadeReport(spec, assistantName, userTicket);
                    return null;
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTReportRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public void unregisterFacadeReport(final String name, final UserTicket userTicket)
            throws RPTReportRegistrationException, RPTAccessException, RPTSecurityException
    {
        try
        {
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTReportRegistrationException
                {
                    domainManagerRMI_.unregisterFacadeReport(name, userTicket);
                    return null;
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTReportRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }

    }

    @Override
    public void registerAssistant(final String name, final String accessInfo,
            final UserTicket userTicket) throws RPTAssistantRegistrationException,
            RPTAccessException, RPTSecurityException
    {
        try
        {
            // Assistant registration errors are a separate exception type from report registration
            // errors, and they are rethrown unchanged like the others.
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTAssistantRegistrationException
                {
                    domainManagerRMI_.registerAssistant(name, accessInfo, userTicket);
                    return null;
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTAssistantRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public void unregisterAssistant(final String name, final UserTicket userTicket)
            throws RPTAccessException, RPTSecurityException,
            RPTAssistantRegistrationException
    {
        try
        {
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException,
                        RPTSecurityException, RPTAssistantRegistrationException
                {
                    domainManagerRMI_.unregisterAssistant(name, userTicket);
                    return null;
                }
            });
        }
        catch (RPTAccessException ex)
        {
            throw ex;
        }
        catch (RPTSecurityException ex)
        {
            throw ex;
        }
        catch (RPTAssistantRegistrationException ex)
        {
            throw ex;
        }
        catch (RPTException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public void setTransaction(final RPTUserTransaction transaction)
    {
        try
        {
            // The transaction goes through the same retry path, but the method declares no
            // exceptions, so the caller cannot learn whether it reached the manager.
            invokeOverRMI(new IRPTRmiActivity() {
                @Override
                public Object run() throws RemoteException, RPTAccessException
                {
                    domainManagerRMI_.setTransaction(transaction);
                    return null;
                }
            });
        }
        catch (RPTException ex)
        {
            // Failures are ignored.
        }
    }

    /**
     * Only the name is taken from the unwrapped provider; the base class receives the provider
     * wrapped in an RMIOutwardAdapterConfigProvider.
     */
    public RPTRmiOutwardDomainManagerAdapter(IOutwardAdapterConfigProvider configProvider)
    {
        super(new RMIOutwardAdapterConfigProvider(configProvider));
        // The name is assigned after the super call, so getName returns null until the constructor
        // finishes.
        domainManagerName_ = configProvider.getAdapterName();
    }

    @Override
    public void connect() throws CannotConnectException
    {
        // A lookup happens only when no reference is held. The result is cast to
        // IRPTRmiDomainReportManager, so an object of another type fails here with
        // ClassCastException rather than CannotConnectException.
        if (domainManagerRMI_ == null)
        {
            domainManagerRMI_ = (IRPTRmiDomainReportManager)RMIUtilityFunctions.lookup(this);
        }
    }

    @Override
    public void disconnect()
    {
        // Clearing the reference is all disconnecting does; the next invokeOverRMI call looks the
        // manager up again.
        domainManagerRMI_ = null;
    }

    public boolean isConnected()
    {
        return null != domainManagerRMI_;
    }

    @Override
    public String getStringReference()
    {
        return RMIUtilityFunctions.object_to_string(domainManagerRMI_);
    }

    /**
     * Protected so subclasses can cast it to a wider remote interface. Null means not connected,
     * and invokeOverRMI clears it after any RemoteException.
     */
    protected IRPTRmiDomainReportManager domainManagerRMI_;

    private String domainManagerName_;

    /**
     * Starting connected, a RemoteException takes retryCount from 0 to 1 and logs a warning; the
     * next pass reconnects (2) and runs again, and a second failure makes it 3 and throws.
     * Starting disconnected, the connect counts as the first attempt, so one RemoteException is
     * final. Exceptions other than RemoteException thrown by the action leave at once and keep the
     * reference.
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
                    // Dropping the stale reference makes the next pass perform a new lookup.
                    domainManagerRMI_ = null;
                    retryCount++;
                    // Above 1 means a connect or a failed call has already been counted, so no
                    // further attempt is made.
                    if (retryCount > 1)
                    {
                        GlobalSystem.getLogFacility().error().write(
                                0,
                                "Unable to communicate with the DomainManager " + this.getName());
                        // The exception is built from the configured manager name and the last
                        // RemoteException.
                        throw RPTAccessException.createCannotAccessManager(getName(), ex);
                    }
                    else
                    {
                        // The first drop is logged only as a warning because another attempt
                        // follows.
                        GlobalSystem.getLogFacility().warning()
                                .write(2,
                                        new Object[]{"Connection to DomainManager ", this.getName(),
                                        " has dropped, attempting to reconnect: ",
                                        ex.getMessage()});
                    }
                }
            }
        }
        catch (CannotConnectException ex)
        {
            GlobalSystem.getLogFacility().error().write(0,
                    "DomainManager " + this.getName() + " is inaccessible.");
            // A failed lookup is not retried and ends the call at once.
            throw RPTAccessException.createCannotAccessManager(getName(), ex);
        }
        // Falling out of the loop becomes an access failure with no cause, so this path never
        // hands callers a null result.
        throw RPTAccessException.createCannotAccessManager(getName(), null);
    }
}
