/*
 * Runs a domain-wide registry of reports and of the domain manager assistants that host them, and
 * hands out report access info to callers. createReport picks the least-loaded assistant, has it
 * build the report and records the result through registerReport. registerReport wraps each report
 * in a local proxy, notes which assistant holds it, logs a transaction in the system users report
 * and fires a domain event. All registry maps are written to an XML directory resource after each
 * change and replayed through registerAssistant and registerReport at startup. A timer task can
 * unregister reports that have gone unused for too long, and a per-name lock object orders
 * operations on a single report.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportManager;
import com.zalrizo.report.RPTReportManagerStateEvent;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.distribution.RPTAdaptersFactory;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTDistributedReport;
import com.zalrizo.report.distribution.RPTReportProxy;
import com.zalrizo.report.distribution.adapters.IRPTOutwardEventListenerAdapter;
import com.zalrizo.report.distribution.config.IRPTReportProxyConfigProvider;
import com.zalrizo.report.distribution.config.RPTDefaultReportProxyConfigProvider;
import com.zalrizo.report.permissions.RPTRemoveReportPermission;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Domain level report manager. Keeps the registry of reports and of the domain manager assistants the reports are created on,
 * tracks report users through the system users report and can persist and restore its registry.
 */
public class RPTDomainReportManager extends RPTDefaultEventSource implements IRPTDomainReportManager, IRPTDomainRegistrationInfoProvider, IRPTUserTransactionsKeeper {

  /**
   * Tag and attribute names of the persisted XML, whose layout is DomainManagerState(name) >
   * AssistantList > Assistant(name, accessInfo) > ReportList > Report(name, accessInfo).
   */
  private static final String CFG_DOMAIN_MANAGER_STATE = "DomainManagerState";
  private static final String CFG_ASSISTANT_LIST = "AssistantList";
  private static final String CFG_ASSISTANT = "Assistant";
  private static final String CFG_REPORT_LIST = "ReportList";
  private static final String CFG_REPORT = "Report";
  private static final String CFG_ACCESS_INFO = "accessInfo";
  private static final String CFG_NAME = "name";

  /**
   * May differ from the constructor argument, because restoreState replaces it with the name
   * stored in the persisted state.
   */
  public String getName() {
    return name_;
  }

  /**
   * The order of steps matters: adapters are connected first, then the maps are built, then the
   * system users report is registered, and only then is the persistence resource set and replayed.
   * Because statePersistenceResource_ is still null while the system users report registers,
   * persistState does nothing at that point.
   */
  public RPTDomainReportManager(IInwardAdapterConfigProvider domainAdapterConfig, IOutwardAdapterConfigProvider outwardAdapterConfig, IInwardAdapterConfigProvider inwardReportAdapterConfig, String name, String statePersistenceResource, IRPTDomainStatusCheckerConfigProvider statusCheckerConfigProvider)
      throws RPTCannotConnectException {
    name_ = name;

    // Both factory calls may throw RPTCannotConnectException, which is the only checked exception
    // this constructor passes on; connection failures after creation become IllegalStateException.
    inwardAdapter_ = createInwardAdapter(domainAdapterConfig);
    outwardEventListenerAdapter_ = RPTAdaptersFactory.createOutwardEventListenerAdapter(outwardAdapterConfig, name_, null);

    // Inititalizing Local report manager.
    localReportManager_ = new RPTReportManager(name_);

    // Connect Middleware Adapters.
    try {
      inwardAdapter_.connect();
      outwardEventListenerAdapter_.connect();
      // The outward adapter listens with the complete state query, so every event this manager
      // fires is forwarded through it.
      addListener(outwardEventListenerAdapter_, RPTCompleteStateQuery.getDefaultInstance());
    } catch (CannotConnectException ex) {
      ex.printStackTrace();
      throw new IllegalStateException("Domain reports manager cannot create inward adapter: " + ex);
    } catch (RPTIllegalListenerException e) {
      e.printStackTrace();
      throw new IllegalStateException("Domain reports manager publish events: " + e);
    } catch (RPTAccessException e) {
      e.printStackTrace();
      throw new IllegalStateException("Domain reports manager publish events: " + e);
    }

    // Only this map is wrapped as synchronized; the two assistant maps rely on the synchronized
    // methods that touch them.
    reportNameToAccessInfoMap_ = Collections.synchronizedMap(createReportNameToAccessInfoMap());
    assistantsMap_ = createAssistantsMap();
    assistantNameToAccessInfoMap_ = createAssistantsMap();
    // Holds the time of the latest isReportRegistered call per report name;
    // performUnusedReportsCheck reads it to spare reports that were asked about recently.
    reportNameToIsReportRegisteredLastCalled_ = Collections.synchronizedMap(new HashMap());
    reportNameToSpecMap_ = Collections.synchronizedMap(new HashMap(11));
    try {
      // A registration failure here is only logged, so the manager still starts;
      // usersSystemReport_ is assigned before the attempt and stays non-null.
      createSystemUsersReport(inwardReportAdapterConfig, outwardAdapterConfig);
    } catch (RPTReportRegistrationException ex) {
      GlobalSystem.getLogFacility().warning().write(ex);
    }

    statePersistenceResource_ = statePersistenceResource;
    if (statePersistenceResource_ != null) {
      try {
        IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(statePersistenceResource_);
        if (resource != null) {
          // Replays the saved assistants and reports; a missing resource (null) simply means
          // starting empty.
          restoreState(XMLData.createOnResource(resource));
        }
      } catch (DirectoryException ex) {
        GlobalSystem.getLogFacility().warning().write(ex);
      }
      // At shutdown the persisted resource is removed from the directory, and failures are only
      // logged.
      GlobalSystem.registerUninitializer(new IUninitializer() {
        public void uninitialize() {
          try {
            SimpleDirectoryAccess.removeResource(statePersistenceResource_);
          } catch (DirectoryException ex) {
            GlobalSystem.getLogFacility().warning().write(ex);
          }
        }
      });
    }

    // Without a status checker config, reports are never removed automatically.
    if (statusCheckerConfigProvider != null) {
      createStatusCheckerTask(statusCheckerConfigProvider);
    }
  }

  private final void createStatusCheckerTask(final IRPTDomainStatusCheckerConfigProvider statusCheckerConfigProvider) {
    TimerTask statusCheckerTask = new TimerTask() {
      protected void onTimerEvent() {
        performUnusedReportsCheck(statusCheckerConfigProvider);
      }
    };

    // The provider gives seconds and the timer takes milliseconds, so 60 becomes 60000L; the long
    // literal keeps the multiplication in long arithmetic. The same value is used as both the
    // delay and the period.
    long interval = statusCheckerConfigProvider.getCheckIntervalInSeconds() * 1000L;

    GlobalSystem.getTimer().schedule(statusCheckerTask, interval, interval);
  }

  /**
   * Runs on the timer thread and holds the manager monitor for the whole pass. A report is removed
   * only if all of these hold: the ticket may RemoveReport it, it matches no untouchable pattern,
   * its spec does not set doNotAutoRemove to true, and both idle limits are exceeded.
   */
  protected synchronized void performUnusedReportsCheck(IRPTDomainStatusCheckerConfigProvider statusCheckerConfigProvider) {
    String[] untouchableReports = statusCheckerConfigProvider.getUntouchableReports();
    long reportLifetime = statusCheckerConfigProvider.getReportLifeTimeInSeconds();
    long reportConsidertime = statusCheckerConfigProvider.getConsiderUnusedAfterInSeconds();

    UserTicket userTicket = GlobalSystem.getUserTicket();
    // The names are copied into an array first, because unregistering inside the loop removes
    // entries from this map.
    String[] reportNames = new String[reportNameToAccessInfoMap_.size()];
    reportNameToAccessInfoMap_.keySet().toArray(reportNames);

    // One container is reused, and its parameter is overwritten for each report before the
    // permission check.
    ParameterContainer parameters = (ParameterContainer) RPTRemoveReportPermission.createEmptyParameterContainer();
    for (int i = 0; i < reportNames.length; i++) {
      // Overriding notAllowDeleteReports
      parameters.setParameterValue("notAllowDeleteReports", reportNames[i]);

      if (SecurityService.checkPermission(userTicket, "*", "RemoveReport", parameters)) {
        boolean isReportTouchable = true;
        if (untouchableReports != null) {
          // The loop stops at the first pattern the name matches under isStringLike; a null
          // pattern list leaves every report touchable.
          for (int j = 0; isReportTouchable && j < untouchableReports.length; j++) {
            isReportTouchable = !UtilityFunctions.isStringLike(reportNames[i], untouchableReports[j]);
          }
        }
        if (isReportTouchable) {
          boolean doNotAutoRemove = false;
          try {
            // doNotAutoRemove is true if the meta-value "doNotAutoRemove" of the report is true.
            IRPTReport report = localReportManager_.getReport(reportNames[i]);
            // Live reports give their spec through the local proxy, while facade reports have no
            // proxy, so their spec comes from reportNameToSpecMap_. If neither exists, or the
            // meta-value is not a Boolean, the report stays eligible for removal.
            IRPTReportSpec reportSpec = report != null ? (IRPTReportSpec) report.getSpec() : (IRPTReportSpec) reportNameToSpecMap_.get(reportNames[i]);
            Object value = reportSpec != null ? reportSpec.getMetaValue("doNotAutoRemove") : null;
            if (value instanceof Boolean) {
              doNotAutoRemove = ((Boolean) value).booleanValue();
            }
          } catch (RPTException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
          }
          if (!doNotAutoRemove) {
            long timeReportWasNotUsed = usersSystemReport_.getTimeInSecondsTheReportWasNotUsed(reportNames[i]);
            // The timestamp comes from isReportRegistered, which registerReport and
            // registerFacadeReport both call, so every registered name has one. Integer division
            // by 1000 turns milliseconds into whole seconds.
            long secondsAfterLastIsReportRegistered = (new Date().getTime() - ((Date) reportNameToIsReportRegisteredLastCalled_.get(reportNames[i])).getTime()) / 1000;
            // Both thresholds must be exceeded. For example, with lifetime 3600 and consider time
            // 600, a report unused for 4000 s whose name was last looked up 700 s ago is removed,
            // but the same report looked up 300 s ago is kept.
            if (timeReportWasNotUsed > reportLifetime && secondsAfterLastIsReportRegistered > reportConsidertime) {
              try {
                // Listeners are detached before the report is unregistered, while its local proxy
                // still exists, so its sources stop pushing events to it.
                disconnectReportFromSources(reportNames[i]);
                unregisterReportWithNoSecurityCheck(reportNames[i], GlobalSystem.getUserTicket());
                GlobalSystem.getLogFacility().warning().write("Report \"" + reportNames[i] + "\" was automatically unregistered since it was not used for " + timeReportWasNotUsed + " seconds.");
              } catch (RPTException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reports with no local proxy (facade or unknown names) return at once. Only sources registered
   * with a manager of this manager's own name are handled, since only those have proxies in
   * localReportManager_.
   */
  private final void disconnectReportFromSources(String reportName) throws RPTAccessException {
    IRPTReport report = localReportManager_.getReport(reportName);
    if (report == null) {
      return;
    }

    IRPTReportReference[] sources = report.getRuntimeInfo().getSourceReportReferences();
    if (sources != null) {
      for (int i = 0; i < sources.length; i++) {
        String[] sourceManagers = sources[i].getManagersReportIsRegisteredWith();
        for (int j = 0; j < sourceManagers.length; j++) {
          if (getName().equals(sourceManagers[j])) {
            String sourceName = sources[i].getReportName();

            IRPTReport sourceReport = localReportManager_.getReport(sourceName);
            if (sourceReport != null) {
              sourceReport.removeListener(report);
            }
          }
        }
      }
    }
  }

  /**
   * Builds the report that records user transactions and serves report ownership and usage figures
   * to the rest of the manager. Any failure, including from the distributed wrapper, is wrapped in
   * RPTReportRegistrationException.
   */
  protected void createSystemUsersReport(IInwardAdapterConfigProvider inwardReportAdapterConfig, IOutwardAdapterConfigProvider outwardEventListenerAdapterConfig)
      throws RPTReportRegistrationException {
    usersSystemReport_ = new RPTSystemUsersReport();
    try {
      RPTDistributedReport distributedReport = new RPTDistributedReport(inwardReportAdapterConfig, outwardEventListenerAdapterConfig, usersSystemReport_, getName(), this);
      // Clears any stale entry under the same name first, because registerReport throws if the
      // name is already present.
      unregisterReportWithNoSecurityCheck(usersSystemReport_.getName(), GlobalSystem.getUserTicket());
      // The manager's own name is used as the assistant name, so persistState, which walks only
      // registered assistants, does not write this report unless an assistant has that same name.
      registerReport(usersSystemReport_.getName(), getName(), distributedReport.getAccessInfo(), GlobalSystem.getUserTicket());
      usersSystemReport_.wasRegisteredOnManager(getName());
    } catch (Exception ex) {
      throw new RPTReportRegistrationException(usersSystemReport_.getName(), getName(), ex);
    }
  }

  /**
   * Holds the manager monitor and then the per-name lock. If the name is already registered, the
   * existing access info is returned and nothing new is created, but the CREATE_REPORT event is
   * fired in both cases.
   */
  public synchronized String createReport(IRPTReportSpec reportSpec, UserTicket userTicket) throws RPTReportCreationException, RPTReportRegistrationException, RPTSecurityException {
    if (reportSpec == null) {
      throw RPTReportCreationException.createReportCannotBeCreatedBasedOnNullSpec();
    }

    String reportName = reportSpec.getReportName();
    // A name that is only whitespace counts as missing.
    if (reportName == null || reportName.trim().length() == 0) {
      throw RPTReportCreationException.createReportCannotBeCreatedWithoutName();
    }
    if (!SecurityService.checkPermission(userTicket, "*", "CreateReports", ActionPermission.createExecutionParameterContainer())) {
      throw RPTSecurityException.createUserHasNotRightsToCreateReports(userTicket.getUserId(), getName());
    }

    synchronized (reportSynchronizer_.getSynchObjectForReport(reportName)) {
      String reportAccessInfo = (String) reportNameToAccessInfoMap_.get(reportName);
      if (reportAccessInfo == null) {
        // A null result means no assistant can create reports and report its state; this is logged
        // and turned into an exception.
        IRPTDomainManagerAssistant assistant = getAssistantToCreateReportOn();
        if (assistant == null) {
          GlobalSystem.getLogFacility().warning().write(RPTDomainReportManager.class.getName(), 0, "Could not create report - no accessible satellites");
          throw RPTReportCreationException.createNoAccessibleSatellites(reportName, getName());
        }
        // The assistant returns the access info of the new report, which is then registered under
        // that assistant so it can be found and unregistered later.
        reportAccessInfo = assistant.createReport(reportSpec);
        registerReport(reportName, assistant.getName(), reportAccessInfo, userTicket);
      }

      // report created event
      fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.CREATE_REPORT, reportName));

      return reportAccessInfo;
    }
  }

  /**
   * The ticket is not checked, so every caller sees the full count and name list.
   */
  public int getRegisteredReportCount(UserTicket userTicket) throws RPTSecurityException {
    return reportNameToAccessInfoMap_.size();
  }

  public String[] getReportNames(UserTicket userTicket) throws RPTSecurityException {
    return UtilityFunctions.toStringArray(reportNameToAccessInfoMap_.keySet().toArray());
  }

  /**
   * Every call stamps the current time for the name, even when the name is not registered; this
   * stamp is what keeps recently queried reports from automatic removal.
   */
  public boolean isReportRegistered(String reportName, UserTicket userTicket) throws RPTSecurityException {
    synchronized (reportSynchronizer_.getSynchObjectForReport(reportName)) {
      reportNameToIsReportRegisteredLastCalled_.put(reportName, new Date());
      return reportNameToAccessInfoMap_.containsKey(reportName);
    }
  }

  /**
   * A complete query produces one event that lists, for each report in the system users report,
   * its users; any other query produces a plain state event echoing the query.
   */
  public synchronized void requestState(IRPTStateQuery stateQuery) throws RPTIllegalListenerException {
    RPTStateEvent[] events;
    if (stateQuery instanceof RPTCompleteStateQuery) {
      events = createFullStateEventFlow((RPTCompleteStateQuery) stateQuery);
    } else {
      events = new RPTStateEvent[] {new RPTStateEvent(this, stateQuery)};
    }
    for (int i = 0, count = events.length; i < count; i++) {
      fireRPTEvent(events[i]);
    }
  }

  protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery) {
    RPTStateEvent[] events;
    // The null check covers calls made before createSystemUsersReport has assigned the report.
    if (usersSystemReport_ != null) {
      String[] reports = usersSystemReport_.getRegisteredReportNames();
      RPTReportManagerStateEvent.RPTReportUsersInfo[] infos = new RPTReportManagerStateEvent.RPTReportUsersInfo[reports.length];
      for (int i = 0; i < infos.length; i++) {
        infos[i] = new RPTReportManagerStateEvent.RPTReportUsersInfo(reports[i], usersSystemReport_.getUsersOfReport(reports[i]));
      }
      events = new RPTReportManagerStateEvent[] {new RPTReportManagerStateEvent(this, stateQuery, infos)};
    } else {
      events = new RPTStateEvent[] {new RPTStateEvent(this, stateQuery)};
    }

    return events;
  }

  /**
   * Runs under the per-name lock, and persistState runs after the lock is released. A duplicate
   * name throws before anything changes, and a failed proxy connection is rethrown as a
   * registration error.
   */
  public void registerReport(String name, String assistantName, String accessInfo, UserTicket userTicket) throws RPTReportRegistrationException, RPTSecurityException {
    synchronized (reportSynchronizer_.getSynchObjectForReport(name)) {
      if (isReportRegistered(name, userTicket)) {
        throw new RPTReportRegistrationException(name, getName());
      }
      // Uses the same synchronized map that isReportRegistered checks, so a second registration of
      // this name by any caller fails.
      reportNameToAccessInfoMap_.put(name, accessInfo);
      try {
        IRPTReport reportProxy = new RPTReportProxy(name, accessInfo, getName(), REPORT_PROXY_CONFIG);
        localReportManager_.registerReport(reportProxy);
      } catch (RPTCannotConnectException ex) {
        throw new RPTReportRegistrationException(name, getName(), ex);
      }
      // Records which assistant holds the report; unregisterAssistant and persistState both depend
      // on this link.
      assistantReports_.registerReportOnAssistant(name, assistantName);
      // report registered transaction and event
      usersSystemReport_.setTransaction(new RPTUserTransaction(RPTUserTransaction.REPORT_IS_REGISTERED, userTicket, name, new Date(),
          assistantName));
      fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.REGISTER_REPORT, name));
    }
    persistState();
  }

  /**
   * The report owner, as recorded in the system users report, may always unregister. Anyone else
   * needs RemoveReport permission with the report name as the notAllowDeleteReports parameter.
   */
  public void unregisterReport(String name, UserTicket userTicket) throws RPTSecurityException, RPTReportRegistrationException {
    ParameterContainer parameters = (ParameterContainer) RPTRemoveReportPermission.createEmptyParameterContainer();
    parameters.setParameterValue("notAllowDeleteReports", name);
    String ownerName = usersSystemReport_.getReportOwner(name);
    if (!userTicket.getUserId().equals(ownerName) && !SecurityService.checkPermission(userTicket, "*", "RemoveReport", parameters)) {
      throw RPTSecurityException.createUserHasNotRightsToPerformReportUnregistrationOperation(userTicket.getUserId(), getName());
    }

    unregisterReportWithNoSecurityCheck(name, userTicket);
  }

  /**
   * The assistant is told first, then every local map, the proxy, the assistant link and the lock
   * object are cleared. After unregisterReportSynchObject, a later call for the same name gets a
   * new lock object.
   */
  protected void unregisterReportWithNoSecurityCheck(String name, UserTicket userTicket) throws RPTReportRegistrationException {
    synchronized (reportSynchronizer_.getSynchObjectForReport(name)) {
      String assistantName = assistantReports_.getAssistantNameReportIsRegisteredOn(name);
      // A report with no recorded assistant, or whose assistant has already left the map, skips
      // the remote call but is still removed locally.
      if (assistantName != null) {
        IRPTDomainManagerAssistant assistant = (IRPTDomainManagerAssistant) assistantsMap_.get(assistantName);
        if (assistant != null) {
          assistant.unregisterReportFromDomain(name);
        }
      }

      reportNameToAccessInfoMap_.remove(name);
      reportNameToIsReportRegisteredLastCalled_.remove(name);
      localReportManager_.unregisterReport(name);
      assistantReports_.unregisterReportOnAssistant(name, assistantName);
      reportSynchronizer_.unregisterReportSynchObject(name);
      // report unregistered transaction and event
      usersSystemReport_.setTransaction(new RPTUserTransaction(RPTUserTransaction.REPORT_IS_UNREGISTERED, userTicket, name, new Date(),
          assistantName));
      fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.UNREGISTER_REPORT, name));
    }
    persistState();
  }

  /**
   * An existing assistant that still reports a state counts as a duplicate. One whose state is
   * null is taken as unusable, so it is unregistered (with all its reports) and the new
   * registration replaces it.
   */
  public synchronized void registerAssistant(String name, String accessInfo, UserTicket userTicket) throws RPTAssistantRegistrationException, RPTSecurityException {
    IRPTDomainManagerAssistant assistant = (IRPTDomainManagerAssistant) assistantsMap_.get(name);
    if (assistant != null) {
      if (assistant.getState() != null) {
        throw new RPTAssistantRegistrationException(name, getName());
      } else {
        // assistant is unusable. unregister it and register an other
        unregisterAssistant(name, GlobalSystem.getUserTicket());
      }
    }

    try {
      // The adapter is built from the access info alone; a connection failure is turned into an
      // unchecked exception.
      assistantsMap_.put(name, RPTAdaptersFactory.createOutwardDomainManagerAssistantAdapter(accessInfo));
    } catch (RPTCannotConnectException ex) {
      throw new IllegalStateException("outward domain manager ASSISTANT adapter created, but cannot be connected, nested exception:" + ex);
    }

    // Kept separately from assistantsMap_ because persistState needs the access info string, not
    // the adapter.
    assistantNameToAccessInfoMap_.put(name, accessInfo);

    // assistant registered event
    fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.REGISTER_ASSISTANT, name));
    persistState();
  }

  /**
   * The assistant is removed from the maps before its reports are unregistered, so
   * unregisterReportWithNoSecurityCheck finds no adapter and skips the remote call. The first
   * report that fails stops the loop with a CannotUnregisterAssistant exception.
   */
  public synchronized void unregisterAssistant(String name, UserTicket userTicket) throws RPTSecurityException, RPTAssistantRegistrationException {
    assistantsMap_.remove(name);

    assistantNameToAccessInfoMap_.remove(name);

    // Null when the assistant never held a report.
    String[] reportsOnThisAssistant = assistantReports_.getRegisteredReportsOnAssistant(name);
    if (reportsOnThisAssistant != null) {
      for (int i = 0; i < reportsOnThisAssistant.length; i++) {
        try {
          unregisterReportWithNoSecurityCheck(reportsOnThisAssistant[i], userTicket);
        } catch (RPTReportRegistrationException ex) {
          throw RPTAssistantRegistrationException.createCannotUnregisterAssistantException(name, getName());
        }
      }
    }

    // assistant unregistered event
    fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.UNREGISTER_ASSISTANT, name));
    persistState();
  }

  /**
   * Does nothing while restoreState replays entries or when no resource is configured. Otherwise
   * it rewrites the whole state document and only logs save failures.
   */
  protected synchronized void persistState() {
    if (!isStateRestoring_ && statePersistenceResource_ != null) {
      XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n<" + CFG_DOMAIN_MANAGER_STATE + "/>");
      state.setAttributeValue(CFG_NAME, name_);
      XMLData assistantList = XMLData.valueOf("<" + CFG_ASSISTANT_LIST + "/>");
      // The keys are copied before the walk, and an entry whose access info has been removed since
      // then is skipped by the null check below.
      String[] assistantNames = (String[]) assistantNameToAccessInfoMap_.keySet().toArray(new String[0]);
      for (int i = 0; i != assistantNames.length; ++i) {
        String assistantName = assistantNames[i];
        String assistantAccessInfo = (String) assistantNameToAccessInfoMap_.get(assistantName);
        if (assistantAccessInfo != null) {
          XMLData assistant = XMLData.valueOf("<" + CFG_ASSISTANT + "/>");
          assistant.setAttributeValue(CFG_NAME, assistantName);
          assistant.setAttributeValue(CFG_ACCESS_INFO, assistantAccessInfo);
          XMLData reportList = XMLData.valueOf("<" + CFG_REPORT_LIST + "/>");
          // Reports are written only under assistants found in assistantNameToAccessInfoMap_, so
          // reports linked to any other name are not saved.
          String[] reports = assistantReports_.getRegisteredReportsOnAssistant(assistantName);
          if (reports != null) {
            for (int j = 0; j != reports.length; ++j) {
              XMLData report = XMLData.valueOf("<" + CFG_REPORT + "/>");
              report.setAttributeValue(CFG_NAME, reports[j]);
              report.setAttributeValue(CFG_ACCESS_INFO, (String) reportNameToAccessInfoMap_.get(reports[j]));
              reportList.addData(report);
            }
          }
          assistant.addData(reportList);
          assistantList.addData(assistant);
        }
      }
      state.addData(assistantList);
      try {
        state.saveToDirectory(statePersistenceResource_);
      } catch (DirectoryException ex) {
        GlobalSystem.getLogFacility().error().write("Exception for persisting state of RPTDomainReportManager" + ex);
      }
    }
  }

  /**
   * isStateRestoring_ stops the replayed registerAssistant and registerReport calls from rewriting
   * the resource while it is half rebuilt. Entries missing a name or access info are ignored.
   */
  protected synchronized void restoreState(XMLData state) {
    isStateRestoring_ = true;
    // The stored name replaces the current one; if the attribute is absent, name_ is kept.
    name_ = state.getAttributeStringValue(CFG_NAME, name_);
    XMLData assistantList = state.getDocumentPart(CFG_ASSISTANT_LIST);
    if (assistantList != null) {
      for (Iterator it = assistantList.getDocumentPartsByTagName(CFG_ASSISTANT); it.hasNext(); ) {
        XMLData assistant = (XMLData) it.next();
        String assistantName = assistant.getAttributeStringValue(CFG_NAME, null);
        String assistantAccessInfo = assistant.getAttributeStringValue(CFG_ACCESS_INFO, null);
        if (assistantName != null && assistantAccessInfo != null) {
          try {
            registerAssistant(assistantName, assistantAccessInfo, GlobalSystem.getUserTicket());
          } catch (Throwable t) {
            GlobalSystem.getLogFacility().warning().write(new Object[] {
                "Connection with " + assistantName + " cannot be restored", t});
            // If an assistant cannot be re-registered, its saved reports are skipped as well,
            // since they would have no host.
            continue;
          }
          XMLData reportList = assistant.getDocumentPart(CFG_REPORT_LIST);
          if (reportList != null) {
            for (Iterator rit = reportList.getDocumentPartsByTagName(CFG_REPORT); rit.hasNext(); ) {
              XMLData report = (XMLData) rit.next();
              String reportName = report.getAttributeStringValue(CFG_NAME, null);
              String reportAccessInfo = report.getAttributeStringValue(CFG_ACCESS_INFO, null);
              if (reportName != null && reportAccessInfo != null) {
                try {
                  // Each report failure is logged, and the loop goes on with the next report.
                  registerReport(reportName, assistantName, reportAccessInfo, GlobalSystem.getUserTicket());
                } catch (Throwable t) {
                  GlobalSystem.getLogFacility().warning().write(new Object[] {
                      "Connection with report " + reportName + " cannot be restored", t});
                }
              }
            }
          }
        }
      }
    }
    isStateRestoring_ = false;
  }

  /**
   * Overridable factory. The constructor wraps its result in a synchronized map.
   */
  protected Map createReportNameToAccessInfoMap() {
    return new HashMap(3);
  }

  /**
   * @return Map as a container for report assistants
   */
  protected Map createAssistantsMap() {
    // Used for both assistantsMap_ and assistantNameToAccessInfoMap_.
    return new OrderedMap(3);
  }

  /**
   * Called by distributed reports to log user actions. Only start-listening and stop-listening
   * transactions also fire an event carrying the report's current users.
   */
  public void setTransaction(RPTUserTransaction transaction) {
    GlobalSystem.getLogFacility().debug().write(transaction);
    usersSystemReport_.setTransaction(transaction);
    // user connected to or disconnected from a report
    if (transaction.getType() == RPTUserTransaction.START_LISTENING_REPORT
        || transaction.getType() == RPTUserTransaction.STOP_LISTENING_REPORT) {
      String reportName = (String) transaction.getSubject();
      fireRPTEvent(new RPTDomainEvent(reportName, usersSystemReport_.getUsersOfReport(reportName)));
    }
  }

  /**
   * get a report manager assistant to create a report on it
   *
   * @return IRPTDomainManagerAssistant - a schedule assistant
   */
  protected IRPTDomainManagerAssistant getAssistantToCreateReportOn() {
    // Picks the creatable assistant with the lowest memory, measured in units of
    // MEMORY_ROUND_FACTOR bytes; ties go to the lower CPU load. For example, 2,350,000 and
    // 2,399,999 bytes both give 23, so CPU load decides, while 2,400,000 gives 24 and loses. Among
    // equal memory and load, the earlier assistant wins.
    int resultIndex = -1;
    IRPTDomainManagerAssistant[] managers = (IRPTDomainManagerAssistant[]) assistantsMap_.values()
        .toArray(new IRPTDomainManagerAssistant[0]);
    // give preference to the one with less memory allocated - trying to divide the load of memory
    long leastMemory = Long.MAX_VALUE;
    int resultCPULoad = Integer.MAX_VALUE;
    for (int i = 0; i < managers.length; i++) {
      // Assistants that refuse report creation are skipped before their state is asked for.
      if (!managers[i].cannotCreateReports()) {
        IRPTAssistantState assistantState = managers[i].getState();
        // an assistant that cannot provide its state is excluded from allocation
        if (assistantState != null) {
          long currentMemory = assistantState.getMemorySize() / MEMORY_ROUND_FACTOR;
          if (currentMemory < leastMemory) {
            resultIndex = i;
            leastMemory = currentMemory;
            resultCPULoad = assistantState.getCPULoad();
          } else if (currentMemory == leastMemory) {
            final int currentCPULoad = assistantState.getCPULoad();
            if (currentCPULoad < resultCPULoad) {
              resultIndex = i;
              resultCPULoad = currentCPULoad;
            }
          }
        }
      }
    }
    // Null when every assistant is excluded or none is registered.
    return resultIndex >= 0 ? managers[resultIndex] : null;
  }

  /**
   * Returns an empty string for an unknown name rather than null, and fires GET_REPORT either way.
   */
  public String getReport(String name, UserTicket userTicket) throws RPTSecurityException {
    synchronized (reportSynchronizer_.getSynchObjectForReport(name)) {
      String reportAccessInfo = (String) reportNameToAccessInfoMap_.get(name);
      // report opened event
      fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.GET_REPORT, name));
      return reportAccessInfo == null ? "" : reportAccessInfo;
    }
  }

  public synchronized String[] getDomainManagerAssistantNames() {
    String[] assistantNames = new String[assistantsMap_.size()];
    assistantsMap_.keySet().toArray(assistantNames);
    return assistantNames;
  }

  /**
   * Returns null for an assistant that has never held a report.
   */
  public synchronized String[] getReportNamesOnAssistant(String assistantName) {
    return assistantReports_.getRegisteredReportsOnAssistant(assistantName);
  }

  /**
   * Maps assistant name to its outward adapter; getAssistantToCreateReportOn and
   * unregisterReportWithNoSecurityCheck read it.
   */
  protected Map assistantsMap_;
  protected Map assistantNameToAccessInfoMap_;
  /**
   * Maps report name to access info and is the reference for whether a report is registered.
   */
  protected Map reportNameToAccessInfoMap_;
  private Map reportNameToIsReportRegisteredLastCalled_;
  private String name_;
  private IMiddlewareAdapter inwardAdapter_;
  private IRPTOutwardEventListenerAdapter outwardEventListenerAdapter_;
  protected RPTSystemUsersReport usersSystemReport_;
  /**
   * Created at field initialisation, before the constructor body, so it is ready for the first
   * registration made from the constructor.
   */
  protected ReportSynchronizer reportSynchronizer_ = new ReportSynchronizer();
  private String statePersistenceResource_;
  /**
   * True only while restoreState runs.
   */
  private boolean isStateRestoring_;
  /**
   * Holds specs of facade reports only, since ordinary reports give their spec through their local
   * proxy.
   */
  private Map reportNameToSpecMap_;
  /**
   * Holds one proxy per ordinary report; performUnusedReportsCheck and disconnectReportFromSources
   * get specs and source links from it.
   */
  private RPTReportManager localReportManager_;

  /**
   * this is helper class for implementing monitor lock capabilities
   */
  protected static class ReportSynchronizer {
    /**
     * Returns the same object for a name until it is unregistered. new String gives a separate
     * instance, so the monitor is never an interned or caller-owned string.
     */
    public synchronized Object getSynchObjectForReport(String name) {
      if (lockMap_.containsKey(name) == false) {
        lockMap_.put(new String(name), new String(name));
      }
      return lockMap_.get(name);
    }

    public synchronized void unregisterReportSynchObject(String name) {
      lockMap_.remove(name);
    }

    private Map lockMap_ = new HashMap(3);
  }

  protected IMiddlewareAdapter createInwardAdapter(IInwardAdapterConfigProvider inwardDomainReportManagerAdapterConfig)
      throws RPTCannotConnectException {
    return RPTAdaptersFactory.createInwardDomainReportManagerAdapter(inwardDomainReportManagerAdapterConfig, this);
  }

  /**
   * container to keep track of assistant-reports association
   */
  protected static class AssistantReportsRegistry {
    /**
     * A List is used, so registering the same report twice on one assistant stores it twice.
     */
    public synchronized void registerReportOnAssistant(String reportName, String assistantName) {
      List reportsList = (List) assistantNameToReportsListMap_.get(assistantName);
      if (reportsList == null) {
        reportsList = new ArrayList(2);
        assistantNameToReportsListMap_.put(assistantName, reportsList);
      }
      reportsList.add(reportName);
    }

    public synchronized String[] getRegisteredReportsOnAssistant(String assistantName) {
      List reportsList = (List) assistantNameToReportsListMap_.get(assistantName);
      if (reportsList != null) {
        return UtilityFunctions.toStringArray(reportsList.toArray());
      }
      return null;
    }

    /**
     * A linear scan over all assistants that returns the first whose list contains the report;
     * null if none does.
     */
    public synchronized String getAssistantNameReportIsRegisteredOn(String reportName) {
      for (Iterator it = assistantNameToReportsListMap_.keySet().iterator(); it.hasNext(); ) {
        String assistantName = (String) it.next();
        List reportsList = (List) assistantNameToReportsListMap_.get(assistantName);
        if (reportsList.contains(reportName)) {
          return assistantName;
        }
      }
      return null;
    }

    /**
     * Removes one occurrence, and does nothing for an unknown assistant.
     */
    public synchronized void unregisterReportOnAssistant(String reportName, String assistantName) {
      List reportsList = (List) assistantNameToReportsListMap_.get(assistantName);
      if (reportsList != null) {
        reportsList.remove(reportName);
      }
    }

    protected Map assistantNameToReportsListMap_ = new HashMap(3);
  }

  /**
   * Created at field initialisation, before the constructor body runs, and used by every
   * registration path.
   */
  protected AssistantReportsRegistry assistantReports_ = new AssistantReportsRegistry();
  /**
   * Stored as the access info of facade reports, which get no proxy in localReportManager_;
   * getReport returns this string for them.
   */
  public static final String FACADE_ACCESS_INFO = "Facade report dummy access info";

  /**
   * Memory sizes are divided by this before comparison, so assistants within the same 100000-byte
   * band count as equal and CPU load decides.
   */
  private static final int MEMORY_ROUND_FACTOR = 100000;

  /**
   * Shared by every proxy that registerReport creates.
   */
  protected static IRPTReportProxyConfigProvider REPORT_PROXY_CONFIG = new RPTDefaultReportProxyConfigProvider(0, false);

  /**
   * Registers a report without a local proxy: it keeps the spec for getFacadeReportSpec and for
   * the doNotAutoRemove check, and otherwise logs, fires and persists like registerReport.
   */
  public void registerFacadeReport(IRPTReportSpec spec, String assistantName, UserTicket userTicket) throws RPTReportRegistrationException, RPTSecurityException {
    String name = spec.getReportName();
    synchronized (reportSynchronizer_.getSynchObjectForReport(name)) {
      if (isReportRegistered(name, userTicket)) {
        throw new RPTReportRegistrationException(name, getName());
      }
      reportNameToAccessInfoMap_.put(name, FACADE_ACCESS_INFO);
      assistantReports_.registerReportOnAssistant(name, assistantName);
      reportNameToSpecMap_.put(name, spec);
      // report registered transaction and event
      usersSystemReport_.setTransaction(new RPTUserTransaction(RPTUserTransaction.REPORT_IS_REGISTERED, userTicket, name, new Date(),
          assistantName));
      fireRPTEvent(new RPTDomainEvent(RPTDomainEvent.REGISTER_REPORT, name));
    }
    persistState();
  }

  /**
   * The spec is dropped only after the security-checked unregistration succeeds, since an
   * exception skips the removal.
   */
  public void unregisterFacadeReport(String name, UserTicket userTicket) throws RPTSecurityException, RPTReportRegistrationException {
    unregisterReport(name, userTicket);
    reportNameToSpecMap_.remove(name);
  }

  /**
   * Returns null for names that were not registered as facade reports, and the ticket is not
   * checked.
   */
  public IRPTReportSpec getFacadeReportSpec(String reportName, UserTicket userTicket) {
    return (IRPTReportSpec) reportNameToSpecMap_.get(reportName);
  }

}
