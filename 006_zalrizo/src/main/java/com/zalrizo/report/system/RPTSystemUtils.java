package com.zalrizo.report.system;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportAccessException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTReportSubscriptionQueue;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;

/**
 * Support functions to the RPTSystem
 * which exclude some references to other sub-systems
 */
public class RPTSystemUtils {
  
  
  /**
   * Static helpers only, so no instances are made.
   */
  private RPTSystemUtils()
  {
    
  }
  
  /**
   * Create and register a report
   * @param managerName The name of the Mnager in which the report will be created
   * @param reportSpec the report specification
   * 
   * @return The report if sucessfully created, null otherwise
   * 
   * @throw RPTAccessException if the manager refered by the given name is not available 
   * @throws RPTReportCreationException if cannot create report
   * @throws RPTReportRegistartionException if some source or retriever cannot garantee report registartion
   */
  
  @SuppressWarnings("unchecked")
  public static final IRPTReport createReport(String managerName, IRPTReportSpec reportSpec) 
  											throws RPTAccessException, RPTReportCreationException, RPTReportRegistrationException
  {                      
    // An unknown manager raises RPTAccessException. Otherwise the result is whatever the manager's
    // createReport returns.
    IRPTReportManager reportManager = RPTSystem.getReportManager(managerName);
    if (reportManager != null) {
      return reportManager.createReport(reportSpec);
    }
    else {
      throw RPTAccessException.createCannotAccessManager(managerName, null);
    }

  }
    
  @SuppressWarnings("unchecked")
  public static final void requestReportState(String managerName, String reportName, 
                                              IRPTStateQuery stateQuery,
                                              IRPTEventListener eventListener) throws RPTAccessException, RPTIllegalListenerException     
  {

    // requestReportState, addReportListener and removeReportListener all go through the one shared
    // queue named "System". The queue resolves the manager and report names itself.
    subscriptionQueue_.requestReportData(managerName, reportName, stateQuery, eventListener);    
    
  }
  
  @SuppressWarnings("unchecked")
  public static final void addReportListener(String managerName, String reportName,
                                             IRPTStateQuery stateQuery,
                                             IRPTEventListener eventListener) throws RPTAccessException, RPTIllegalListenerException 
  {

    subscriptionQueue_.subscribeForReportData(managerName, reportName, stateQuery, eventListener);  

  }
  
  @SuppressWarnings("unchecked")
  public static final void removeReportListener(String managerName, String reportName,
                                                IRPTEventListener eventListener) throws RPTAccessException
  {                   

    subscriptionQueue_.unsubscribeFromReportData(managerName,reportName, eventListener);
  }
  
  /**
   * Unregister the given report
   * and disconnect its registrations from its sources
   *
   * @param managerName The name of the Mnager in which the report will be removed
   * @param reportName The name of the report to be removed
   *
   * @throw RPTAccessException if the manager refered by the given name is not available 
   * @throws RPTIllegalListenerException if some updater, source or retriever refuses to deregister
   */

  public static void removeReport(String managerName, String reportName) 
  	   throws RPTAccessException, RPTIllegalListenerException, RPTReportRegistrationException
  {
    // An unknown manager raises RPTAccessException. An unknown report in a known manager raises
    // RPTReportAccessException. The report is unregistered only when both are found.
    IRPTReportManager reportManager = RPTSystem.getReportManager(managerName);
    if(reportManager != null){
      IRPTReport report = reportManager.getReport(reportName);
      if(report != null){
        RPTUtilityFunctions.unregisterAndDisconnectReport(reportManager, report);
      }
      else{
        throw new RPTReportAccessException(reportName, managerName, null);
      }
    }
    else{
      throw RPTAccessException.createCannotAccessManager(managerName, null);
    }
    
  }
  
  @SuppressWarnings("unchecked")
  public static void linkReportToSource(String reportName, 
                                        String reportManagerName,
                                        String sourceName,
                                        String sourceManagerName, 
                                        IRPTStateQuery stateQuery) throws RPTAccessException, RPTIllegalListenerException, RPTReportAccessException
  {

    IRPTReportManager reportManager = RPTSystem.getReportManager(reportManagerName);
    if ((reportManager != null))  {
      IRPTReport report  = reportManager.getReport(reportName);
      if ((report != null)) {
        //get source manager
        IRPTReportManager sourceReportManager = RPTSystem.getReportManager(sourceManagerName);
        if ((sourceReportManager != null)) {
          IRPTReport source  = sourceReportManager.getReport(sourceName);
          if ((source != null)) {
            // The single source is wrapped in a one-element array. The same stateQuery governs
            // that link.
            RPTUtilityFunctions.attachReportToSources(report, new IRPTReport[] {source}, stateQuery);
          }
          else {
            throw new RPTReportAccessException(sourceName, sourceManagerName, null);
          }
        }
        else {
          throw RPTAccessException.createCannotAccessManager(sourceManagerName, null);
        }
      }
      else {
        throw new RPTReportAccessException(reportName, reportManagerName, null);
      }
    }
    else {
      throw RPTAccessException.createCannotAccessManager(reportManagerName, null);
    }

  }
  
  /**
   * The same spec string is read twice. First it is converted to an element spec, then parsed as
   * XML for its list of source references. A failure at either step raises
   * RPTReportCreationException with no cause.
   */
  public static void createAndConnectReport(String managerName, String spec) 
  											throws RPTException, RPTAccessException
  {
    
    IRPTElementSpec elementSpec = RPTSystem.convertStringToElementSpec(spec);
    IRPTReportReference reportSources[] = null;

    if (elementSpec != null) {
      reportSources = RPTXmlUtilityFunctions.loadReportReferenceList(XMLData.valueOf(spec), false);
      if (reportSources != null) {
        // The cast requires the converted spec to be an IRPTReportSpec. Any other element spec
        // throws ClassCastException here.
        IRPTReportInfo reportInfo = new RPTReportInfo((IRPTReportSpec)elementSpec, reportSources);
        if (reportInfo != null) {
          // The report is created in just the one named manager, wrapped as a one-element array.
          RPTUtilityFunctions.createReport(new String [] {managerName}, reportInfo);
        }
        else {
          throw new RPTReportCreationException((Throwable)null);
        }
      }
      else {
        throw new RPTReportCreationException((Throwable)null);
      }
    }
    else {
      throw new RPTReportCreationException((Throwable)null);
    }
    
  }
  
  /**
   * Created once when the class is initialised, so every caller of the listener methods shares
   * this queue.
   */
  private static RPTReportSubscriptionQueue subscriptionQueue_ = new RPTReportSubscriptionQueue("System");
}
