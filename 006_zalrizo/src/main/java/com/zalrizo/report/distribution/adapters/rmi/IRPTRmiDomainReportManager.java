/*
 * Declares the remote operations a domain report manager offers over RMI, and
 * RPTRmiInwardDomainManagerAdapter implements each one by forwarding to an
 * IRPTDomainReportManager. Because the interface extends Remote, every method declares
 * RemoteException so transport failures reach the caller as a checked exception. All calls except
 * getName and setTransaction carry a UserTicket and declare RPTSecurityException. The registration
 * calls identify assistants and reports by name, so the same name strings link registerAssistant,
 * registerReport, registerFacadeReport and their unregister counterparts.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.report.distribution.domain.RPTUserTransaction;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This class is RMI counterpart of IRPTDomainReportManager interface.
 * <p>
 * <b>NOTE: This class is not internationalizable</b>
 * </p>
 */
public interface IRPTRmiDomainReportManager
    extends Remote
{
    
    /**
     * Creates a distributed report based on specification provided
     * and with assistance of IRPTDomainManagerAssistants.
     * <p>
     * <b>CONCURRENCY:</b> Synchronized on IRPTDomainManager object.
     * </p><p>
     * <b>ARGUMENTS:</b> 
     * <ul>
     *   <li>
     *      reportSpec - specification of report being created.
     *   </li>
     *   <li>
     *      user - usreTicket to use to retrieve security information.
     *   </li>
     * </ul>
     * </p><p>
     * <b>RETURNS:</b>
     * name of registered report.
     * </p><p>
     * <b>THROWS:</b>
     * RPTReportCreationException any IRPTDomainManagerAssistant's 
     * specified in <code>reportSpec</code> cannot create elements specified in 
     * the same <code>reportSpec</code>.
     * </p><p>
     * RPTReportRegistrationException if name of 
     * report specified in <code>reportSpec</code>, is already registered 
     * with this manager.
     * </p><p>
     * RPTSecurityException if user is not authorized to perform this operation.
     * </p><p>
     * Please note that RPTReportCreationException and 
     * RPTReportRegistrationException are runtime exceptions.
     * However it might be the case that some IRPTDomainManagerAssistant 
     * objects might have already CREATED part of Report with name of
     * <code>RPTReportSpec.getName()</code>, e.g. some of 
     * distrubuted elements of report might still require 
     * shutdown to close all resources aquired. 
     * Still user of report manager should call 
     * <code>IRPTDomainReportManager.unregisterReport( 
     * IRPTReportSpec.getName() )</code>
     * to make sure such inconsistences 
     * are removed and inconsistent states are cleaned-up.
     * </p>
     */
    public String createReport( IRPTReportSpec spec, UserTicket user)
        throws RemoteException, RPTReportCreationException, 
            RPTReportRegistrationException, RPTSecurityException;
    
    
    /**
     * Returns access info about report by its name on current MDPP/node 
     * it lives.
     * <p>
     * <b>CONCURRENCY:</b> has to be synchronized on IRPTReportManager object.
     * </p><p>
     * <b>ARGUMENTS:</b> 
     * <ul>
     *   <li>
     *      name - unambiguous name of report on current 
     *      IRPTDomainReportManager object.
     *   </li>
     *   <li>
     *      user - usreTicket to use to retrieve security information.
     *   </li>
     * </ul>
     * </p><p>
     * <b>RETURNS:</b>
     * String representation of access information neccessaru to connect to
     * distributed report registered with current IRPTReportManager using 
     * rmi based assistant. The terminology is used here - distributed report
     * is the exact report as opposed to specification of such report.
     * So RPTDistributedReport object must implement IRPTRmiReport interface.
     * </p><p>
     * <b>THROWS:</b>
     * RPTSecurityException if user is not authorized to perform this operation.
     * </p><p>
     * IllegalArgumentException if name specified there is no report registered
     * with specified name.
     * RPTSecurityException in case if user is not authorized to perform 
     * an operation.
     * </p>
     */
    public String getReport( String name, UserTicket user)
        throws RemoteException, RPTSecurityException;
    
    
    /**
     * Returns number of reports registered with current report
     * Domain manager. The returned number is exact and warranted to
     * have not been changed arbitrary. Now the usage of this method
     * from "outside" code is not obvious. 
     *
     * The method exists because unregister thread in 
     * IRPTReportMRDomainManagerAssistant implementation(s) needs
     * to know number of registered reports for unregistered.
     * <p>
     * CONCURRENCY:
     *  MUST BE SYNCHRONIZED ON IRPTDomainManager object.
     * 
     * ARGUMENTS:
     * <ul>
     *   <li>
     *      user - user ticket to use to retrieve security information.
     *   </li>
     * </ul>
     * 
     * RETURN VALUE:
     * integer number representing number of reports currently 
     * registered with this manager.
     * </p><p>
     * RPTSecurityException in case if user is not authorized to perform 
     * an operation.
     * </p>
     */
    public int getRegisteredReportCount( UserTicket user)
        throws RemoteException, RPTSecurityException;
    
    
    /**
     * Returns String representation of up-to-date array of names of
     * distributed reports registered with current IRPTDomainReportManager.
     * <p>
     * <b>CONCURRENCY:</b> has to be synchronized on IRPTDomainReportManager 
     * object.
     * </p><p>
     * <b>ARGUMENTS:</b> 
     * <ul>
     *  <li>
     *  user - user ticket to use to retrieve security information.
     *  </li>
     * </ul>
     * </p><p>
     * <b>RETURNS:</b>
     *  array of unique names of reports registered with current domain 
     *  report manager. If no reprts are currently regestered
     *  array of length 0 is returned.
     * </p><p>
     * <b>THROWS:</b>
     * <ul>
     *   <li>
     *   RPTSecurityException in case if user is not authorized to perform 
     *   an operation.
     *   </li>
     * </ul>
     * </p><p>
     * <b>NOTE:</b> returned array of names shall never have null elements.
     * </p><p>
     * <b>NOTE:</b> 
     * To avoid locking all Report Managers for all reads
     * on collection of reports, log report is going to rely on factual
     * uniqueness of names of reports. No two instances of report 
     * within single jvm. And thus we restrict access to reports through their 
     * unambiguous names. This requires name generation engine that generates
     * uneque names for reports with consideration of reports both local to 
     * the process and remote, which guarantees us that returned array of names
     * would not have a non-null elements, UNLEEES program development 
     * contradicts 
     * requirement for report names to be unequel within jvm.
     * </p>
     */
    public String[] getReportNames( UserTicket user)
        throws RemoteException, RPTSecurityException;
    
        
    /**
     * Returns the unique name of this report domain manager. 
     * <p>
     * The name of Report  domain manager object is guaranteed 
     * to be unique within the domain manager federation.
     * </p><p>
     * <b>NOTE:</b><br>
     * any implementation of assistant's interface must be able to
     * inspect other Domain Manager's for their names and remember
     * all names manager assigns to MDPPP's it runs on.
     * </p><p>
     * CONCURRENCY:
     *      MUST BE SYNCHRONIZED.
     * ARGUMENTS:
     *      Does not take any arguments
     * RETURN VALUE:
     *      unique name of current domain manager.
     * @throws RemoteException if communication issue with RMI master node occurs.
     */
    public String getName() throws RemoteException;
    
            
    /**
     * Checks if the report with name <code>reportName</code>
     * is registered currently. Note that (uniqueness 
     * of report name may be enforced only withing registration 
     * order
     *
     * <p>
     * CONCURRENCY:    synchronized on IRPTDomainManager object.
     * </p><p>
     * ARGUMENTS:
     * <ul>
     *   <li>
     *      reportName - name of report to check report for.
     *   </li>
     *   <li>
     *      user - user ticket to use to retrieve security information.
     *   </li>
     * </ul>
     * </p><p>
     * RETURNS:
     * true - if IRPTDomainManager recall client registring 
     *        report with such facade name, false otherwise
     * </p><p>
     * THROWS:
     * RPTSecurityException in case if user is not authorized to perform 
     * an operation.
     * </p><p>
     * <br><b>NOTE:</b> <i>trueness</i> of this method renders distributed 
     * report useless.
     * </p>
     */
    public boolean isReportRegistered( String reportName, UserTicket user)
        throws RemoteException, RPTSecurityException;
    
    
    /**
     * Registers previously created domain report with this domain manager.
     * Essentially it enables root Assistant to connect to the same
     * report from other process. After having called this method
     * on report that was by itself just by itself just created
     * queries of getReport( reportName) would return non-NULL
     * string to access Distributed Report.
     *
     * <p>
     * <b>CONCURRENCY:</b> none.
     * </p><p>
     * <b>ARGUMENTS:</b> 
     * <ul>
     *   <li>
     *      reportName - the name under which report will be registered
     *   </li>
     *   <li>
     *      assistantName - name of assistant that owns report being registered.
     *   </li>
     *   <li>
     *      reportAccessInfo - information for facade report client to access
     *                     distributed report
     *   </li>
     *   <li>
     *      user - user ticket to use to retrieve security information.
     *   </li>
     * </ul>
     * </p><p>
     * <b>RETURN VALUE:</b> none
     * </p><p>
     * <b>THROWS:</b> 
     * RPTReportRegistrationException if specified <code>reportName</code> duplicates
     *      name of already registered report.
     *      RPTReportRegistrationException if <code>assistantName</code> is not registered
     * with current domain manger.
     * </p><p>
     * RPTSecurityException in case if user is not authorized to perform 
     * an operation.
     * </p>
     */
    public void registerReport( String reportName,
                                    String assistantName,
                                    String reportAccessInfo, 
                                    UserTicket user)
        throws RemoteException, RPTReportRegistrationException, RPTSecurityException;
    
    
    /**
     * Unregisters previously registered a report with specified name or throws 
     * an RPTReportRegistrationException otherwise. Implementors 
     * of IRPTDomainManagerAssistant can rely on domain manager 
     * calling this method when report is being deactivated or released 
     * through <code>IRPTReport.close()</code> method, or 
     * throught unregisterReport method of all other 
     * IRPTDomainManagerAssistant's registered
     * with current domain manager, otherwise reports closed externally would not 
     * be able to release resources allocated for generation of 
     * Facade/Distributed reports.
     *
     * <p>
     * CONCURRENCY:    synchronized on IRPTReportManager object.
     * </p><p>
     * ARGUMENTS:
     * <ul>
     *   <li>
     *      reportName - name of report to be registered,  associated 
     *              with `closingOwner` IRPTDomainManagerAssistant.
     *   </li>
     *   <li>
     *      user - user ticket to use to retrieve security information.
     *   </li>
     * </ul>
     * </p><p>
     * RETURNS:
     * returns nothing
     * </p><p>
     * THROWS:
     * <ul>
     *  <li>
     * RPTReportRegistrationException in two cases: 
     * First: reportName does not specify correct name of report that is 
     * currently registered with this domain manager and 
     * acepted <code>closingOwner</code> as holder of a report under <code>reportName
     * Second: report under name <code>reportName</code> is in locked state.
     *  </li>
     *  <li>
     * RPTSecurityException in case if user is not authorized to perform 
     * an operation.
     *  </li>
     * </ul>
     * </p>
     */
    public void unregisterReport( String reportName, UserTicket user)
        throws RemoteException, RPTReportRegistrationException, RPTSecurityException;
    
    /**
     * This method is a counterpart of <code>registerAssistant
     * ( <assistantName>)</code> call
     * which checks that assistant with <code>assistantName</code>
     * is currently registered with domain manager, and throws an 
     * IllegalArgumentException otherwise. As this method is 
     * called by DomainAssistant only when it's being closed, i.e. 
     * all registered Facade reports of such assistant must have
     * been unregistered already, so it is not only required by 
     * domain manager that all such reports be unregistered but
     * also it is responsibility of user to get it done.
     *
     * <p>
     * <b>CONCURRENCY:</b>
     *  MUST BE SYNCHRONIZED.
     * </p><p>
     * <b>ARGUMENTS:</b> 
     * <ul> 
     *  <li>
     *   assistantName - name of assistant the reports of which 
     *          are to be unregistered with domain manager
     *  </li>
     *  <li>
     *   user - user ticket to use to retrieve security information.
     *  </li>
     * </ul>
     * </p><p>
     * <b>RETURN VALUE:</b>
     *  none
     * </p><p>
     * <b>THROWS:</b> : 
     * <ul> 
     *  <li>
     *      RPTAssistantRegistrationException in case
     *      <ul>
     *          <li>
     *          a) if there still are some reports owned by assistant with n
     *             name <code>assistantName</code>
     *          </li>
     *          <li>
     *          b) assistant facory 
     *          with name <code>assistantName<code> is not currently registered with domain manager. 
     *           
     *          </li>
     *      </ul>
     *  </li> 
     *  <li> 
     *      RemoteException if there is any problem with client server applications.
     *  </li>
     * </ul>
     * </p>
     */
    public void unregisterAssistant( String assistantName, UserTicket user)
        throws RemoteException, RPTSecurityException, RPTAssistantRegistrationException;
    
    
    
    
    /**
     * Registers assistant factory with this domain report manager.
     *
     * </FONT></B><PRE>
     * CONCURRENCY: synchronzied
     * ARGUMENTS:    
     *   <ul>
     *      <li>
     *   assistantFactory will create Assistants that will be used
     *   in report creation - should not be null
     *      </li>
     *      <li>
     *      user - user ticket to use to retrieve security information.
     *      </li>
     *  </ul> 
     *      
     * RETURN VALUE: none
     * THROWS:       
     *  RPTAssistantRegistrationException if:
     *  <ul>
     *      <li>
     *      1) argument was not specified properly
     *      </li>
     *      <li>
     *      2) if assistant with such name * already registered with this 
     *      manager.
     *      </li>
     *  </ul>
     *  RPTSecurityException in case if user is not authorized to perform 
     *  an operation.
     *
     * <br><br><b>NOTE:</b><br>
     * <i>
     * Since name of assistant is used to unreg a 
     * IRPTDomainMana(gement)Assistant and assistantNames are unique
     * within report domain manager they can be used by domain report manager 
     * to unreg these assistants as needed.
     * However assistantName must be returned in way unambiguously identifying
     * it within process on which it is firstly get. The same is true 
     * when assistant and factory object are located on different processes.
     * </i>
     */
    public void registerAssistant( String assistantName, 
                                        String assistantMngrInfoString,
                                        UserTicket user)
        throws RemoteException, RPTAssistantRegistrationException, 
        RPTSecurityException;
   
    
    /**
     * Sets current transaction on Report manager.
     */
    public void setTransaction( RPTUserTransaction transaction)
        throws RemoteException;
    
    /**
     * Requests state of report registered on current domain report manager.
     */
    public void requestState( IRPTStateQuery query, UserTicket user)
        throws RemoteException, RPTSecurityException;
    
    
    /**
     * Returns the facade report spec registered under the given name.
     * @param name the name of report.
     * @param user user ticket to use to retrieve security information.
     * @return facade report spec.
     * @throws java.rmi.RemoteException
     * @throws com.zalrizo.report.RPTSecurityException
     */
    public IRPTReportSpec getFacadeReportSpec( String name, UserTicket user)
        throws RemoteException, RPTSecurityException;
    
    /**
     * RPTRmiInwardDomainManagerAdapter forwards this call unchanged to the domain manager's
     * registerFacadeReport. The spec parameter is named thinSpec here and spec in the adapter, but
     * it is passed through as is. Besides RemoteException, only a registration failure and a
     * security failure are declared.
     */
    public void registerFacadeReport( IRPTReportSpec thinSpec, 
                                          String assistantName,
                                          UserTicket user)
        throws RemoteException, RPTReportRegistrationException, 
                RPTSecurityException;
    
    /**
     * Counterpart of registerFacadeReport that takes only the report name. The RMI adapter passes
     * the name and ticket straight to the manager and logs only runtime failures.
     */
    public void unregisterFacadeReport( String reportName, UserTicket user)
        throws RemoteException, RPTReportRegistrationException, 
                RPTSecurityException;
}
