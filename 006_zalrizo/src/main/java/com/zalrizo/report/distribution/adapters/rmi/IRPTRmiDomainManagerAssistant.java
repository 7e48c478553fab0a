package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.distribution.domain.IRPTAssistantState;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This class is  set of RMI based remote methods for IRPTDomainManagerAssistant.
 * <p>
 * <b>NOTE: This class is not internationalizable</b>
 * </p>
 */
public interface IRPTRmiDomainManagerAssistant 
    extends Remote
{
    /**
     * Registers report spec with listeners registered with domain
     * manager for spec register events.
     * <p>
     * <b>CONCURRENCY:</b> Synchronized on IRPTDomainManagerAssistant object.
     * </p><p>
     * <b>ARGUMENTS:</b> reportSpec specifies report to be created.
     * </p><p>
     * <b>RETURNS:</b>
     * Unique on current assistant(provided no crashes occur, guaranteed 
     * to be unique on current process) name of reported registered.
     * </p><p>
     * <b>THROWS:</b>
     * If adapter is in irregular state.
     * If the same report name is passed.
     * If report name clashes with reserved name.
     * If report cannot be created.
     * </p><p>
     * <b>NOTE:</b> all IRPTDomainManagerAssistant implementors must be
     * thread-safe for this method implementation.
     * </p><p>
     * This remote method simply passes its arguments over to 
     * appropriate method of domain assistant owning this remote
     * interface.
     * </p>
     */
    public String createReport( IRPTReportSpec reportSpec)
        throws RemoteException, RPTReportCreationException,
            RPTReportRegistrationException;
    
    /**
     * Checks weather it thinks it cannot create a report.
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
    public boolean cannotCreateReports() throws RemoteException;
    
    /**
     * Forces assistant to release all resources associated with
     * it for report<code>reportName</code>.
     * <p>
     * <b>CONCURRENCY:</b> <code>synchronized</code> on IRPTAssistant objcet.
     * </p><p>
     * <b>ARGUMENTS:</b>
     * reportName -- name of report identifying it unambiguously 
     * on process on which Assistants lives.
     * </p><p>
     * <b>RETURNS:</b> none.
     * </p><p>
     * <b>THROWS:</b>
     * if reportName value is invalid(no such report regiested on process).
     * 
     * @throws RemoteException if communication issues with RMI master node arise.
     */
    public void unregisterReportFromDomain( String reportName)
        throws RemoteException, RPTReportRegistrationException;
    
    
    /**
     * Returns the unique name of this assistant. 
     * <p>
     * The name of assistant is guaranteed to be unique within process,
     * for the duration of life of this assistant. However, there are
     * no checks required to ensure uniqueness of assistant's names within
     * domain, so its responsibility to client of domain federation to ensure
     * that in fact they are unique.
     * </p><p>
     * NOTE:<br>
     * any implementation of assistant's interface must be able to
     *  support two simultaneous instances of assistants - first assistant 
     *  instance A1 and second instance A2 of assistant objects mapped 
     *  to the same IRPTDomainManagerAssistant object:
     *  <ul>
     *      <li>getName() implementations for A1 and A2 must return distinct
     *          values of names,
     *      </li>
     *      <li>they both must actually operate correctly,
     *      </li>
     *      <li> and they must release all resources they aquired lately
     *          upon either <code>close()</code> or 
     *          <code>unregisterReport( <this assistant name>)</code> call 
     *          to the IRPTDomainManagerAssistant
     *      </li>
     *  </ul>
     *
     * CONCURRENCY:
     *  MUST BE SYNCHRONIZED.
     * 
     * ARGUMENTS:
     *  Does not take any arguments
     * 
     * RETURN VALUE:
     *  unique name of assistant.
     */
    public String getName()throws RemoteException;

    /**
     * Provides information about assistant state.
     *
     * @return information about assistant state.
     * @throws RemoteException thrown due to infrastructure communication issues.
     */
    public IRPTAssistantState getState() throws RemoteException;

}
