/*
 * Exposes one RPTDistributedReport through RMI: every remote method forwards to the wrapped
 * report_, and getAccessInfo publishes this remote object as a string so other processes can
 * connect. Most methods log runtime exceptions at error level and rethrow them, and setSpec and
 * getSpec also wrap any other exception in RPTAccessException. initConnection and uninitConnection
 * forward no call of the same name; instead they record a start or stop listening transaction on
 * the report, with no logging wrapper. The constructor sets the delegate and must run before any
 * call.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportRuntimeInfo;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTDistributedReport;
import com.zalrizo.report.distribution.adapters.IRPTAccessibleInwardAdapter;
import com.zalrizo.report.distribution.adapters.RPTAccessInfoXMLData;
import com.zalrizo.report.distribution.domain.RPTUserTransaction;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * This is an adapter that allows distributed report managed
 * by distributed report manager to be exposed through rmi.
 * <p>
 * Full qualified class name of this class must be reachable
 * for any process using report created by report manager.
 */
public class RPTRmiInwardReportAdapter
    extends RMIInwardAdapterBase
    implements IRPTAccessibleInwardAdapter, IRPTRmiReport
{
    
    /*========================================================
        Client code methdos
    ========================================================*/
    
    /**
        * sets spec for report to set
        */
    public boolean setSpec( IRPTElementSpec spec)
        throws RemoteException, RPTAccessException
    {
        try
        {
            // The report's own boolean result is returned unchanged.
            return report_.setSpec( spec);
        }
        catch( RuntimeException ex )
        {
            // Runtime exceptions are caught before the generic Exception block, so they are logged
            // and rethrown as they are rather than wrapped.
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
        catch( Exception ex )
        {
            // Any non-runtime exception from the report becomes the cause of a new
            // RPTAccessException, and this path does not log.
            throw new RPTAccessException( ex);
        }
    }
    
    /**
        * get spec for report
        */
    public IRPTElementSpec getSpec()
        throws RemoteException, RPTAccessException
    {
        try
        {
            // Same handling as setSpec: runtime exceptions are logged and rethrown, and other
            // exceptions are wrapped in RPTAccessException.
            return report_.getSpec();
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
        catch( Exception ex )
        {
            throw new RPTAccessException( ex);
        }
    }
    
    
        
    /**
     * Returns runtimeInfo regarding report status.
     */
    public IRPTReportRuntimeInfo getRuntimeInfo()
        throws RemoteException, RPTAccessException
    {
        try
        {
            // The report's runtime info is passed to the RPTReportRuntimeInfo constructor, and
            // that new object is what goes back to the remote caller.
            return new RPTReportRuntimeInfo( report_.getRuntimeInfo());
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    public String getTopicNameForQuery( IRPTStateQuery query)
        throws RemoteException
    {
        try
        {
            // Forwards the query and returns the report's topic string unchanged.
            return report_.getTopicNameForQuery( query);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
        
    /**
     * Returns report statistics for current report.
     * @return statistics of current report.
     */
    public IRPTElementStats getStatistics()
        throws RemoteException, RPTAccessException
    {
        try
        {
            // The statistics object is returned as the report produced it; only runtime failures
            // are logged.
            return report_.getStatistics();
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    /**
     * Requests report state to be published on the given state topic.
     */
    public void requestState( 
        String stateTopicName, IRPTStateQuery query, int queryId )
        throws RemoteException, RPTAccessException, RPTIllegalListenerException
    {
        try
        {
            // All three arguments go through unchanged. Exceptions that are not runtime exceptions
            // pass through unlogged.
            report_.requestState( stateTopicName, query, queryId);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    /*========================================================
        Codemethdos for DistributedReport implementations
    ========================================================*/
    /**
     * Passes hand shake over to the distributed report.
     * 
     * @param stateTopicName name of the state topic
     * @param query with additional parameters
     * @param user - user performing hand shake
     * @throws com.zalrizo.report.distribution.RPTCannotConnectException 
     *      if report cannot be connected.
     */
    public void handShake( String stateTopicName, 
                           IRPTStateQuery query,
                           UserTicket user)
        throws RPTCannotConnectException
    {
        try
        {
            // Only the topic name and query reach the report; the user ticket is not forwarded.
            report_.handShake( stateTopicName,query);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
            
    }
    
    
    /*========================================================
        Codemethdos for DistributedReport to distributeLog-service
    ========================================================*/
    
    /**
        * This method informs facade report 
        * that a connection has been made with specific query
        * by setting an add transaction on the report.
        */
    public void initConnection( IRPTStateQuery query, UserTicket user)
    {
        // transaction kind 0 - connection added
        report_.setTransaction( new RPTUserTransaction( RPTUserTransaction.START_LISTENING_REPORT, 
            user, report_.getName(), new Date(), GlobalSystem.getProcessHandle()));
    }
    
    
    /**
     * This method informs facade report 
     * that a connection has been removed
     * by setting a remove transaction on the report.
     */
    public void uninitConnection( IRPTStateQuery query, UserTicket user )
    {
        // transaction kind 1 - connection removed
        report_.setTransaction( new RPTUserTransaction( RPTUserTransaction.STOP_LISTENING_REPORT, 
            user, report_.getName(), new Date(), GlobalSystem.getProcessHandle()));
    }
    
    
    /*========================================================
        Codemethdos for DistributedReport
    ========================================================*/
    
    /**
     * Returns string representation of access populated
     * with enough information conformotant to DistributedReport 
     * but by means known only by assistant 
     * (marked with the same adapter type)
     * in order to connect distributed report
     * through current and assistant known transport-layer type
     * (exactly what assistant needs in order to get access to 
     * created DistributedReport)
     */
    public String getAccessInfo()
    {
        // Combines the adapter kind from the base class with the string form of this remote
        // object, the same way the domain assistant adapter builds its access info.
        RPTAccessInfoXMLData xmlData =  
            new RPTAccessInfoXMLData( getAdapterKind(), 
                RMIUtilityFunctions.object_to_string( this));
        // Returned as one String, so a distributed report's access info can be stored or passed on
        // like any other text.
        return xmlData.stringValue();
    }
    
    
    /*========================================================
        Constructors
    ========================================================*/
    
    /**
     * Creates an adapter exposing the given distributed report through rmi.
     */
    public RPTRmiInwardReportAdapter( IInwardAdapterConfigProvider configProvider, 
                                        RPTDistributedReport report)
        throws RemoteException
    {
        // The config provider is wrapped in RMIInwardAdapterConfigProvider before the base class
        // sees it. If the base constructor throws RemoteException, no adapter is created.
        super( new RMIInwardAdapterConfigProvider( configProvider));
        // Stored without a null check, so a null report fails only at the first forwarded call.
        report_ = report;
    }
    
    
    
    /*========================================================
        inherited methods from IRPTRmiReport
    ========================================================*/
    
    
    public void connectToReport( String managerName, 
                                    String reportName, 
                                    IRPTStateQuery reqStateQuery,
                                    UserTicket reportCreator) 
        throws RPTAccessException, RPTIllegalListenerException
    {
        try
        {
            // All four arguments, including the report creator ticket, are forwarded unchanged.
            report_.connectToReport( managerName, reportName, reqStateQuery, reportCreator);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
/**
     * disconnects this report from the specified report
     */
    public void disconnectFromReport( String managerName, String reportName, 
                                            UserTicket userPerformingDisconnect) 
        throws RPTAccessException
    {
        try
        {
            // The manager name, report name and disconnecting user go through unchanged; only
            // runtime failures are logged.
            report_.disconnectFromReport( managerName, reportName, userPerformingDisconnect);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    /**
     * Requests state of the report specified by manager and report name.
     */
    public void requestStateFromReport( String managerName, 
                                            String reportName, 
                                            IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException
    {
        try
        {
            // The manager name, report name and query are forwarded as given. Non-runtime
            // exceptions reach the caller unlogged.
            report_.requestStateFromReport( managerName, reportName, query);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    
    /*==========================================================
        private section
    ============================================================*/
    private RPTDistributedReport report_;
}
