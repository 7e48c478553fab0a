/*
 * Exposes a local IRPTDomainReportManager through RMI by implementing IRPTRmiDomainReportManager
 * and forwarding each call, with its arguments, to the wrapped manager. Every forwarding method
 * except getName follows one pattern: runtime exceptions are logged at error level and rethrown
 * unchanged, while checked exceptions pass through unlogged. requestState is the one method that
 * leaves the user ticket out of the forwarded call and does not rethrow one exception type. The
 * domainManager_ field is package-visible, so the replicated subclass reads the same delegate.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.domain.IRPTDomainReportManager;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.report.distribution.domain.RPTUserTransaction;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * This class is the adapter used for IRPTDomainReportManager-s based on RMI. 
 * Every call is passed over to the wrapped domain manager; runtime
 * exceptions are logged and rethrown.
 *
 * <p>
 * <b>NOTE: This class is not internationalizable</b>
 * </p>
 */
public class RPTRmiInwardDomainManagerAdapter
    extends RMIInwardAdapterBase
    implements IRPTRmiDomainReportManager
{
    /*==========================================================
        public methods
    ============================================================*/
    /**
     * Instantiates RPTRmiInwardDomainManagerAdapter class using
     * specified configuration.
     *
     * NOTE: IInwardAdapterConfigProvider instance is wrapped into
     *       RMIInwardAdapterConfigProvider before being passed to
     *       the constructor of super-class.
     *
     */
    public RPTRmiInwardDomainManagerAdapter( 
                    IInwardAdapterConfigProvider configProvider,
                    IRPTDomainReportManager domainManager)
        throws RemoteException
    {
        // The plain config provider is wrapped in RMIInwardAdapterConfigProvider before the base
        // class receives it.
        super( new RMIInwardAdapterConfigProvider( configProvider));
        // Set once here and read by every method, including those of
        // RPTRmiInwardReplicatedDomainManagerAdapter. No null check is made.
        domainManager_ = domainManager;
    }
    
    /*---------------------------------------
        IRPTRmiDomainReportManager interface
    ---------------------------------------*/
    /**
     * Creates a report based on specification through the domain manager.
     */
    public String createReport( IRPTReportSpec spec, UserTicket user)
        throws RemoteException, RPTReportCreationException, 
            RPTReportRegistrationException, RPTSecurityException
    {
        try
        {
            // The spec and user ticket go through unchanged, and the manager's returned report
            // name becomes the remote result.
            return domainManager_.createReport( spec, user);
        }
        catch( RuntimeException ex )
        {
            // The same exception object is rethrown after logging, so the remote caller still
            // receives its original type.
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    /**
     * Forwards the name and ticket; the manager's result string is returned unchanged.
     */
    public String getReport( String name, UserTicket user)
        throws RemoteException, RPTSecurityException
    {
        try
        {
            return domainManager_.getReport( name, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }    
    }
    
    
    public int getRegisteredReportCount( UserTicket user) 
        throws RemoteException, RPTSecurityException
    {
        try
        {
            // The count is the manager's own answer at the moment of the call, passed back as is.
            return domainManager_.getRegisteredReportCount( user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    public String[] getReportNames( UserTicket user) 
        throws RemoteException, RPTSecurityException
    {
        try
        {
            // The array from the manager is returned directly to the remote caller.
            return domainManager_.getReportNames( user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    /**
     * No catch block surrounds this call, so a runtime exception from the manager reaches the
     * caller without being logged.
     */
    public String getName() throws RemoteException
    {
        return domainManager_.getName();
    }
    
    
    public boolean isReportRegistered( String reportName, UserTicket user)
        throws RemoteException, RPTSecurityException
    {
        try
        {
            return domainManager_.isReportRegistered( reportName, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }    
    }
    
    public void registerReport( String reportName,
                                    String assistantName,
                                    String reportAccessInfo,
                                    UserTicket user)
        throws RemoteException, RPTReportRegistrationException, 
                RPTSecurityException
    {
        try
        {
            // All four arguments are forwarded in the order received, with no checks in the
            // adapter.
            domainManager_.registerReport( reportName, assistantName, 
                                        reportAccessInfo, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    public void unregisterReport( String reportName, UserTicket user)
        throws RemoteException, RPTReportRegistrationException, 
                RPTSecurityException
    {
        try
        {
            // Only runtime failures are logged. A registration exception that is not a runtime
            // exception reaches the caller unlogged.
            domainManager_.unregisterReport( reportName, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    public void registerAssistant( String assistantName, 
                                        String assistantMngrInfoString,
                                        UserTicket user)
        throws RemoteException, RPTAssistantRegistrationException, 
                RPTSecurityException
    {
        try
        {
            // assistantMngrInfoString is forwarded as an opaque string; the adapter neither parses
            // nor checks it.
            domainManager_.registerAssistant( assistantName, 
                                                assistantMngrInfoString,
                                                user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    /**
     * The user parameter is accepted to match the remote interface, but only the query is passed
     * on to the manager.
     */
    public void requestState( IRPTStateQuery stateQuery, UserTicket  user)
        throws RemoteException, RPTSecurityException
    {
        try
        {
            domainManager_.requestState( stateQuery);
        }
        catch( RPTIllegalListenerException ex )
        {
            // RPTIllegalListenerException is caught ahead of the runtime catch and only logged, so
            // the remote call returns normally in that case.
            GlobalSystem.getLogFacility().error().write( ex);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    
    public void unregisterAssistant( String assistantName, UserTicket user)
        throws RemoteException, RPTSecurityException,
                RPTAssistantRegistrationException
    {
        try
        {
            domainManager_.unregisterAssistant( assistantName, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    public void setTransaction( RPTUserTransaction transaction)
        throws RemoteException
    {
        try
        {    
            // This call takes no user ticket, so no security exception is declared; runtime
            // failures are still logged and rethrown.
            domainManager_.setTransaction( transaction);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    public IRPTReportSpec getFacadeReportSpec( String name, UserTicket user)
        throws RemoteException, RPTSecurityException
    {
        try
        {
            // The spec object returned by the manager is sent back to the remote caller as is.
            return domainManager_.getFacadeReportSpec( name, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    public void registerFacadeReport( IRPTReportSpec spec, 
                                            String assistantName, 
                                            UserTicket user)
        throws RemoteException, RPTReportRegistrationException, 
                RPTSecurityException
    {
        try
        {    
            // The spec and owning assistant name go through unchanged, together with the ticket.
            domainManager_.registerFacadeReport( spec, assistantName, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    public void unregisterFacadeReport( String reportName, UserTicket user)
        throws RemoteException, RPTReportRegistrationException, 
                RPTSecurityException
    {
        try
        {
            // Mirrors registerFacadeReport, forwarding only the name and ticket.
            domainManager_.unregisterFacadeReport( reportName, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }    
    }
    
    
    /*==========================================================
        fields
    ============================================================*/
    
    IRPTDomainReportManager domainManager_;
}
