/*
 * Exposes a local IRPTDomainManagerAssistant as an RMI remote object. Each remote call is
 * forwarded to the wrapped assistant, and getAccessInfo publishes a string form of this remote
 * object so a domain manager, in this or another process, can reach it. The constructor must run
 * first, since it passes configuration to the RMI base class and sets the single delegate that
 * every method uses. Exceptions raised by the assistant are logged at error level and rethrown
 * unchanged, except in getName and getState, which forward without logging.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.distribution.adapters.IRPTAccessibleInwardAdapter;
import com.zalrizo.report.distribution.adapters.RPTAccessInfoXMLData;
import com.zalrizo.report.distribution.domain.IRPTAssistantState;
import com.zalrizo.report.distribution.domain.IRPTDomainManagerAssistant;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * This class is the adapter used for IRPTDomainManagerAssistant-s based on RMI. 
 * By calling getAccessInfo method on it, client app may get string 
 * representation of assistant's access info - then domain manager adapter
 * either locally or remotely(within another process this one) 
 * will connect to assitant by means of RMI network.
 * <p>
 * <b>NOTE: This class is not internationalizable</b>
 * </p>
 */
public class RPTRmiInwardDomainAssistantAdapter
    extends RMIInwardAdapterBase
    implements IRPTAccessibleInwardAdapter, IRPTRmiDomainManagerAssistant
{
    /*==========================================================
        public methods
    ============================================================*/
    
    /**
     * Instantiates RPTRmiInwardDomainAssistantAdapter class using
     * specified configuration.
     *
     * NOTE: IInwardAdapterConfigProvider instance is wrapped into
     *       RMIInwardAdapterConfigProvider before being passed to
     *       the constructor of super-class.
     *
     */
    public RPTRmiInwardDomainAssistantAdapter( 
            IInwardAdapterConfigProvider configProvider,
            IRPTDomainManagerAssistant domainAssistant)
        throws RemoteException
    {
        // The caller's config provider is wrapped in RMIInwardAdapterConfigProvider before
        // RMIInwardAdapterBase receives it. If the base constructor throws RemoteException, no
        // adapter is created.
        super( new RMIInwardAdapterConfigProvider( configProvider));
        // The delegate is stored without a null check, so a null assistant surfaces only at the
        // first forwarded call, as a NullPointerException.
        domainAssistant_ = domainAssistant;
    }
    
    /*---------------------------------------
        IRPTDomainManagerAssistant interface
    ---------------------------------------*/
    public String createReport( IRPTReportSpec reportSpec)
        throws RemoteException, RPTReportCreationException,
            RPTReportRegistrationException
    {
        try
        {
            // Forwards the spec unchanged and returns the assistant's report name as the remote
            // result.
            return domainAssistant_.createReport( reportSpec);
        }
        catch( RPTReportCreationException ex )
        {
            // Each catch block logs and then rethrows the same object, so the remote caller
            // receives the original exception type while the server log keeps a record. Exception
            // types not listed here pass through without being logged.
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
        catch( RPTReportRegistrationException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
        catch( RuntimeException ex )
        {
            // Runtime exceptions are caught last. If the two report exceptions are runtime types
            // themselves, they are still matched by their own blocks first.
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    /**
     * Checks weather connected assistant thinks it cannot create a report.
     * <p>
     * <b>CONCURRENCY:</b> non-synchronized.
     * </p><p>
     * <b>ARGUMENTS:</b> none.
     * </p><p>
     * <b>RETURNS:</b>
     * true - if it belives it cannot create a report.
     * false - if not.
     * </p><p>
     * This method may be subject to timing errors as behavior
     * for client code is undefined if by the time createReport is called
     * this method returns different value.
     * </p>
     */
    public boolean cannotCreateReports() throws RemoteException
    {
        try
        {
            // The boolean is passed through as is, and only runtime failures are logged on the way
            // out.
            return domainAssistant_.cannotCreateReports();
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }    
    }
    
    
    /**
     * Passes unregistration of report <code>reportName</code> over
     * to the connected assistant.
     * <p>
     * <b>ARGUMENTS:</b>
     * reportName -- name of report identifying it unambiguously 
     * on process on which Assistants lives.
     * </p><p>
     * <b>RETURNS:</b> 
     *      nothing.
     * </p>
     */
    public void unregisterReportFromDomain( String reportName)
        throws RemoteException, RPTReportRegistrationException
    {
        try
        {
            // Only runtime exceptions are logged. An RPTReportRegistrationException that is not a
            // runtime exception passes straight through to the remote caller unlogged.
            domainAssistant_.unregisterReportFromDomain( reportName);
        }
        catch( RuntimeException ex )
        {
            GlobalSystem.getLogFacility().error().write( ex);
            throw ex;
        }
    }
    
    
    /**
     * Returns this assistant's name.
     *
     * </FONT></B><PRE>
     * ARGUMENTS:    none
     * RETURN VALUE: assistant name
     */
    public String getName()
    {
        // if domainAssistant_ is null - 
        // it is an error, not RMI error so it should be 
        // RuntimeException
        return domainAssistant_.getName();
    }
    
    /**
     * Queries instance of IRPTDomainManagerAssistant about its state.
     *
     * @return assistant state - @link IRPTAssistantState
     * @see IRPTAssistantState
     *
     * @throws RemoteException - if RMI error occurs.
     */
    public IRPTAssistantState getState()
        throws RemoteException 
    {
        // Forwarded without a try block, so a runtime failure from the assistant reaches the
        // caller without being logged, unlike the forwarding methods above.
        return domainAssistant_.getState();
    }
    
    
    /*---------------------------------------
        IRPTAccessibleInwardAdapter interface
    ---------------------------------------*/
    
    /**
     * Returns info that reps must use to connect to assistant mapped
     * to this adapter.
     *
     * @see com.zalrizo.report.distribution.adapters.RPTAccessInfoXMLData for details about 
     * implementation internals
     *
     */
    public String getAccessInfo()
    {
        // Combines the adapter kind from the base class with RMIUtilityFunctions' string form of
        // this remote object into one RPTAccessInfoXMLData record.
        RPTAccessInfoXMLData xmlData =  
            new RPTAccessInfoXMLData( getAdapterKind(), 
                RMIUtilityFunctions.object_to_string( this));
        // The record is returned in its string form, so the whole access info travels as a single
        // String.
        return xmlData.stringValue();
    }
    
    
    /*==========================================================
        fields
    ============================================================*/
    IRPTDomainManagerAssistant domainAssistant_;

    
}
