/*
 * Extends the RMI domain manager adapter with one extra remote call, getReportSpec, for a
 * replicated domain manager. The constructor hands the replicated manager to the parent, which
 * stores it in the shared domainManager_ field typed as the plain manager interface. getReportSpec
 * casts it back to reach the replicated-only method. All other remote calls are inherited and
 * behave as in the parent.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.domain.IRPTReplicatedDomainReportManager;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * This class is the adapter used for IRPTReplicatedDomainReportManager-s based on RMI. 
 * In addition to the domain manager calls it exposes report specs
 * of the replicated domain manager.
 *
 * <p>
 * <b>NOTE: This class is not internationalizable</b>
 * </p>
 */
public class RPTRmiInwardReplicatedDomainManagerAdapter
    extends RPTRmiInwardDomainManagerAdapter
    implements IRPTRmiReplicatedDomainReportManager
{
    /*==========================================================
        public methods
    ============================================================*/
    /**
     * Instantiates RPTRmiInwardReplicatedDomainManagerAdapter class using
     * specified configuration.
     */
    public RPTRmiInwardReplicatedDomainManagerAdapter( 
                    IInwardAdapterConfigProvider configProvider,
                    IRPTReplicatedDomainReportManager domainManager)
        throws RemoteException
    {
        // The parameter type is IRPTReplicatedDomainReportManager, so the field the parent sets
        // holds an object of that type, which the cast in getReportSpec relies on.
        super( configProvider, domainManager);
    }
    
    
    public IRPTReportSpec getReportSpec( String name, UserTicket user)
        throws RemoteException, RPTSecurityException
    {
        try
        {
            // The name and user ticket are forwarded unchanged, and runtime failures are logged
            // and rethrown as in the parent.
            return ((IRPTReplicatedDomainReportManager)domainManager_).getReportSpec( 
                name, user);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
}
