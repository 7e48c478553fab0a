/*
 * Drives the startup and shutdown of a Swing report-viewing client by overriding steps of an
 * abstract initializer. When the view system starts, it registers chart format rule creators and
 * AWT event-load settings. During login it brings up the alert console, JMS notifications, the
 * managers, the option editors, the main frame and a periodic user-file save timer, and after
 * login it starts the workspace on the Swing event thread. A backend listener turns process
 * up/down events into status bar text and alert console entries, and reconnects report manager
 * proxies when the domain manager comes back. Static fields hold the loaded option objects and the
 * startup timestamps that several steps share.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.app.backend.IBackendListener;
import com.zalrizo.app.report.RPTAbstractAppInitializer;
import com.zalrizo.app.report.client.alert.AlertCmdHandlers;
import com.zalrizo.app.report.client.alert.RPTServerAlertManager;
import com.zalrizo.app.report.client.options.IRPTOptionsEditor;
import com.zalrizo.app.report.client.options.RPTAlertsOptionsEditor;
import com.zalrizo.app.report.client.options.RPTGeneralOptions;
import com.zalrizo.app.report.client.options.RPTGeneralOptionsEditor;
import com.zalrizo.app.report.client.options.RPTOptionsEditorRegistry;
import com.zalrizo.app.report.client.options.RPTReportsOptionsEditor;
import com.zalrizo.app.report.client.options.RPTSecurityOptionsEditor;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTReportManagerProxy;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.DebugGroupCmdHandler;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.diagnostics.IDiagnosable;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VStatusPanel;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaDataTable;
import com.zalrizo.view.chart.format.rules.compareto.xml.CompareToChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.equalto.xml.EqualToChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.expression.xml.ExpressionChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.gradient.xml.GradientChartFormatRuleCreator;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.notification.AlertConsoleAction;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;
import com.zalrizo.view.plaf.UISettingsManager;
import com.zalrizo.view.presentation.PresentationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class RPTViewAppInitializer extends RPTAbstractAppInitializer {
  /**
   * Matched with contains() against a backend event's process descriptor, so any descriptor that
   * includes this text counts as the domain manager.
   */
  public static final String DOMAIN_MANAGER_PROCESS_NAME = "DomainManager";
  /**
   * The record server name is tested first in the listener, so a descriptor that contains both
   * names is handled as the record server.
   */
  public static final String RECORD_SERVER_PROCESS_NAME = "RecordServer";
  /**
   * Alias category passed to the JMS notification action manager in initializeJMSsystem.
   */
  protected static final String ALIAS_CATEGORY_ESTOPICS = "LowLevelServerAlerts";

  /**
   * Static and shared by every instance. registerOptionAndEditor and registerOptions fill it after
   * loading each object, and uninitializeOptions drains it. There is no duplicate check, so an
   * object registered twice is listed twice and uninitialized twice.
   */
  private static ArrayList<IRPTOptions> registeredOptions = new ArrayList<IRPTOptions>();

  /**
   * Created by the field initializer, which runs before the constructor body, so it already exists
   * when the constructor registers it.
   */
  protected IDiagnosable diagnosable_ = new DiagnosableAWT();
  private Timer userFileSaveTimer;

  public RPTViewAppInitializer(String[] parameters) throws Exception {
    super(parameters);
    // Without a diagnostics center, only a warning goes to standard output and startup continues;
    // the AWT queue report is then not available there.
    if( null != GlobalSystem.getDiagnosticsCenter())
    {
      GlobalSystem.getDiagnosticsCenter().registerDiagnosable(diagnosable_);
    }
    else
    {
      System.out.println("*** warning: could not register with GlobalSystem's DiagnosticsCenter: " + this);
    }
  }

  protected boolean showSplashScreen() {
    return true;
  }

  /**
   * The chart point metadata table and the rule creator registry are initialized before the four
   * creators are added, because getInstance is used right after initialize. The AWT parameters
   * come from the rptEventLoadInAWT system property. Its default "50,5000,20,true" means, in the
   * format of setRptDelayParamsForAWT: threshold 50, delay 5000 ms, flush limit 20 and coalescing
   * on.
   */
  protected void initializeViewSystem(int platformType) throws BadConfigFileException {
    super.initializeViewSystem(platformType);
    ChartPointMetaDataTable.initialize();

    ChartFormatRuleCreatorRegistry.initialize();
    ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(new GradientChartFormatRuleCreator());
    ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(new ExpressionChartFormatRuleCreator());
    ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(new EqualToChartFormatRuleCreator());
    ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(new CompareToChartFormatRuleCreator());

    setRptDelayParamsForAWT(System.getProperties().getProperty("rptEventLoadInAWT", "50,5000,20,true"));
  }

  /**
   * User preference key for the font scale. applyOptions writes it and initializeWhileLogin reads
   * it back at the next login.
   */
  private static final String APP_FONT_KEY = "AppFontScaleKey";

  /**
   * Zero means no startup time is pending; logStartupTime logs once and then resets it to zero.
   */
  private static long startTimeMillis = 0;
  /**
   * Time from initialize to the end of initializeBeforeLogin, which logStartupTime adds to the
   * time spent since login began.
   */
  private static long preLoginDurationMillis;

  /**
   * Restarting the clock here leaves the time spent between pre-login and login out of the startup
   * figure. The stored font scale defaults to -1, so a missing or non-positive value keeps the
   * current scale. It is applied before the base login step runs.
   */
  protected void initializeWhileLogin(ILoginActionOutput output) throws Exception {
    startTimeMillis = System.currentTimeMillis();
    double scale = UserPreferences.getInstance().getDouble(APP_FONT_KEY, -1);
    if (scale > 0) {
      ViewSystem.setFontScale(scale);
    }

    super.initializeWhileLogin(output);
    DirectorySystem.loadSharesInfo();
    DirectorySystem.initializeSecureWrapperIfNeeded();

    initializeAppViewModel(GlobalSystem.getBootstrapConfigData(), output);

    // If the report system did not come up, every GUI step is skipped and only an error is
    // reported, but the backend listener below is still installed.
    if (RPTSystem.isInitialized()) {
      output.setProgressInformation("Initializing GUI...");
      VAlertConsole.initializeFrame();

      // Does nothing when JMS is not initialized.
      initializeJMSsystem();

      RecentEntityManager.initialize();
      PresentationManager.initialize();
      RPTOptionsEditorRegistry.initialize();
      RPTFieldValueAliasManager.initialize();
      RPTFavoritesManager.initialize();
      RPTServerAlertManager.initialize();

      // Needs RPTOptionsEditorRegistry.initialize above, because initOptions calls getInstance.
      // The save timer starts last, once the frame manager exists for saveUserFiles to reach.
      initOptions();
      initGUI();
      initializeUserFileSaver();
    } else {
      output.setError("Report framework had not been initialized due to some problems");
    }
    installBackendModelListener();
  }

  /**
   * invokeLater runs tasks in the order they are queued. startApplication therefore runs after the
   * RPTWorkspaceManager.initialize task from initializeWorkspaceManager, provided that task was
   * queued first.
   */
  protected void initializeAfterLogin() {
    super.initializeAfterLogin();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        RPTWorkspaceManager.getInstance().startApplication();
      }
    });
  }

  protected void initializeAppViewModel(XMLData xmlData, ILoginActionOutput output) {
    // Both arguments are ignored; the model is always built from these two resource names.
    RPTAppViewModel.initialize("menu.xml", "toolbars.xml");
  }

  public String getAppName() {
    return ViewSystem.getApplicationName();
  }

  protected Object[] getLoginParameters() {
    // The login dialog receives a window title built for "Log In" and the login icon.
    return new Object[]{ViewSystem.createWindowTitle("Log In"), ViewSystem.getLoginIcon()};
  }

  protected void initGUI() {
    RPTVFrame.setAppName(getAppName());
    RPTVFrame.buildFrameManager();
  }

  /**
   * After the base handling, the message is copied into a final local so the queued runnable can
   * show it. The global system is then uninitialized and the process exits with status 0.
   */
  protected void handleErrorDuringLogin(Exception e) {
    super.handleErrorDuringLogin(e);
    final String errorMessage = e.getMessage();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showOptionDialog(null, errorMessage, "Unexpected Error",
                                     JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null,
                                     new Object[]{"Exit"}, null);
      }
    });
    GlobalSystem.uninitialize();
    System.exit(0);
  }

  protected void initializeUserFileSaver() {
    // A javax.swing.Timer repeats by default and fires on the event thread, so saveUserFiles runs
    // there every getUserFilesUpdateDelay milliseconds.
    userFileSaveTimer = new Timer(ViewSystem.getUserFilesUpdateDelay(), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveUserFiles();
      }
    });
    userFileSaveTimer.start();
  }

  protected void saveUserFiles() {
    // When there is no parent frame, nothing is saved on that tick.
    RPTVBaseFrame frame = RPTActionDataProvider.getInstance().getParentRPTVFrame();
    if (frame != null) {
      frame.storeCustomMenus(false);
    }
  }

  protected void initOptions() {
    // Registers four editors; the registry's keys are what getRegisteredAppOptionClasses returns.
    RPTOptionsEditorRegistry.getInstance().registerEditor(new RPTGeneralOptionsEditor());
    RPTOptionsEditorRegistry.getInstance().registerEditor(new RPTSecurityOptionsEditor());
    RPTOptionsEditorRegistry.getInstance().registerEditor(new RPTReportsOptionsEditor());
    RPTOptionsEditorRegistry.getInstance().registerEditor(new RPTAlertsOptionsEditor());
  }

  /**
   * A zero count turns the recent-list off. For example, with workspace reload off, recent
   * workspaces get 0 whatever the list size is. The new font scale is only saved to preferences,
   * not applied: with the current scale at 1.0 and the option at 1.25, 1.25 is stored and takes
   * effect at the next login. Text anti-aliasing is applied at once.
   */
  public static void applyOptions() {
    RecentEntityManager recentEntityManager = RecentEntityManager.getInstance();
    RPTGeneralOptions options = RPTGeneralOptions.getInstance();
    recentEntityManager.setMaxRegisteredFileNameCount(RPTWorkspaceManager.class,
        options.getWorkspaceOptions().isReloadWorkspaceNeeded() ?
        (int) options.getWorkspaceOptions().getRecentlyWorkspacesList() : 0);
    RecentEntityManager.getInstance().setMaxRegisteredFileNameCount(IRPTView.class,
        options.isUseRecentReports() ? (int) options.getRecentlyReportsList() : 0);
    double scale = options.getFontScale();
    if (scale != ViewSystem.getFontScale()) {
      UserPreferences.getInstance().putDouble(APP_FONT_KEY, scale);
    }
    UISettingsManager.getInstance().setTextAntiAliasingEnabled(options.isTextAAEnabled());
  }

  protected static Class<? extends IRPTOptions> [] getRegisteredAppOptionClasses() {
    // The registry keys are turned into an array of option classes by an unchecked cast.
    return (Class<? extends IRPTOptions>[]) RPTOptionsEditorRegistry.getInstance().getEditorKeys();
  }

  protected static void uninitializeOptions() {
    // Calls uninitialize on each option in registration order, then empties the list.
    Iterator it = registeredOptions.iterator();
    while (it.hasNext()) {
      IRPTOptions options = (IRPTOptions) it.next();
      options.uninitialize();
    }
    registeredOptions.clear();
  }

  public static void registerOptionAndEditor(IRPTOptionsEditor<? extends IRPTOptions> optionsEditor, IRPTOptions options, XMLData xmlData) {
    // The options load before anything is registered, so an exception from load leaves neither the
    // editor nor the options registered.
    options.load(xmlData);
    RPTOptionsEditorRegistry.getInstance().registerEditor(optionsEditor);
    registeredOptions.add(options);
  }

  public static void registerOptions(IRPTOptions options, XMLData xmlData) {
    // Same as registerOptionAndEditor, but no editor is added to the registry.
    options.load(xmlData);
    registeredOptions.add(options);
  }

  public static void clearOptions() {
    // Drops the options without calling uninitialize, unlike uninitializeOptions.
    registeredOptions.clear();
  }

  public static IRPTOptions[] getOptionsArray() {
    // Returns a fresh array, so later registrations do not change an array already handed out.
    return registeredOptions.toArray(new IRPTOptions[registeredOptions.size()]);
  }

  protected void installBackendModelListener() {
    // Events with any reason other than PROCESS_IS_UP or PROCESS_IS_DOWN, and events for other
    // processes, are ignored.
    getBackendModel().addListener(new IBackendListener() {
      public void processEvent(BackendEvent event) {
        if (event.getProcessDescriptor().contains(RECORD_SERVER_PROCESS_NAME)) {
          if (event.getReason() == BackendEvent.PROCESS_IS_DOWN) {
            backendProcessReadyStatusChanged(RECORD_SERVER_PROCESS_NAME, false);
          } else if (event.getReason() == BackendEvent.PROCESS_IS_UP) {
            backendProcessReadyStatusChanged(RECORD_SERVER_PROCESS_NAME, true);
          }
        } else if (event.getProcessDescriptor().contains(DOMAIN_MANAGER_PROCESS_NAME)) {
          if (event.getReason() == BackendEvent.PROCESS_IS_DOWN) {
            domainManagerReadyStatusChanged(DOMAIN_MANAGER_PROCESS_NAME, false);
          } else if (event.getReason() == BackendEvent.PROCESS_IS_UP) {
            domainManagerReadyStatusChanged(DOMAIN_MANAGER_PROCESS_NAME, true);
          }
        }
      }
    });
  }

  /**
   * The status bar is updated only when an active SDI frame exists, but the alert is always
   * posted. On recovery, each registered proxy manager is reconnected in turn. Each success clears
   * the status text and posts its own notification, so three proxies give three notifications. A
   * failure is logged and alerted, and the loop moves on to the next manager. With no proxies, the
   * "Reconnecting" text stays.
   */
  protected void domainManagerReadyStatusChanged(String processName, boolean value) {
    RPTVFrame sdiFrame = (RPTVFrame) RPTVFrame.getActiveSDIFrame();
    VStatusPanel statusBar = sdiFrame != null ? (VStatusPanel) sdiFrame.getStatusBar() : null;
    if (!value) {
      if (statusBar != null) {
        statusBar.setCenterText(processName + " is down - Administrator assistance might be required");
      }
      showExceptionAlert(processName + " is down - Administrator assistance might be required");
    } else { // reconnect
      if (statusBar != null) {
        statusBar.setCenterText("Reconnecting to " + processName + "...");
      }
      String[] names = RPTReportManagerRegistry.getInstance().getRegisteredManagerNames();
      for (int count = 0; count < names.length; count++) {
        IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(names[count]);
        if (manager instanceof RPTReportManagerProxy) {
          try {
            ((RPTReportManagerProxy)manager).reconnect();
            if (statusBar != null) {
              statusBar.setCenterText("");
            }
            showNotificationAlert("Successfully reconnected to " + processName);
          } catch (RPTCannotConnectException e) {
            GlobalSystem.getLogFacility().error().write(e);
            showExceptionAlert("Cannot reconnect to " + processName + "; error: " + e.getMessage());
          }
        }
      }
    }
  }

  /**
   * Unlike the domain manager case, no reconnect is tried; only the status text and the alert
   * change.
   */
  protected void backendProcessReadyStatusChanged(String processName, boolean value) {
    RPTVFrame sdiFrame = (RPTVFrame) RPTVFrame.getActiveSDIFrame();
    VStatusPanel statusBar = sdiFrame != null ? (VStatusPanel) sdiFrame.getStatusBar() : null;
    if (!value) {
      if (statusBar != null) {
        statusBar.setCenterText(processName + " is down - Administrator assistance might be required");
      }
      showExceptionAlert(processName + " is down - Administrator assistance might be required");
    } else {
      if (statusBar != null) {
        statusBar.setCenterText("");
      }
      showNotificationAlert(processName + " is up");
    }
  }

  /**
   * Exception alerts and notification alerts differ only in the alert spec passed to the console.
   */
  protected void showExceptionAlert(String text) {
    VAlertConsole.getInstance().processAlert(new Alert(text, Alert.EXCEPTION_ALERT_SPEC));
  }

  protected void showNotificationAlert(String msg) {
    VAlertConsole.getInstance().processAlert(new Alert(msg, Alert.NOTIFICATION_ALERT_SPEC));
  }


  /**
   * Always false for this client.
   */
  protected boolean shouldPublishProcessIsReadyFromLoginAction() {
    return false;
  }

  protected void uninitialize() {
    // Base teardown runs first. A JMSException from the alert receiver is logged and not passed
    // on, so teardown still completes.
    super.uninitialize();
    RecentEntityManager.uninitialize();
    RPTAppViewModel.uninitialize();
    try {
      RPTAlertEventReceiver.getInstance().uninitialize();
    } catch (JMSException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
  }

  public static void main(String[] args) {
    try {
      new RPTViewAppInitializer(args);
      // A thread joining itself waits forever, which keeps main alive while the GUI runs. Any
      // startup exception shows an error dialog on the event thread and exits with status 1.
      Thread.currentThread().join();
    } catch (Exception e) {
      e.printStackTrace();
      VMessagingFacility.showErrorMessageEDT(null, e.getMessage(), "Application Start Error");
      System.exit(1);
    }
  }


  protected void initializeCmdInterpreter(CmdInterpreter cmdInterpreter) {
    super.initializeCmdInterpreter(cmdInterpreter);
    CmdGroupHandler debugHandler = DebugGroupCmdHandler.getDefaultInstance();
    if (debugHandler != null) {
      // When a debug group handler exists, the command goes under it; otherwise it is registered
      // at the top level with the same name, description and aliases.
      debugHandler.registerCmdHandler(RptEventLoadInAWTCmdHandler.COMMAND,
          new RptEventLoadInAWTCmdHandler(),
          RptEventLoadInAWTCmdHandler.DESCRIPTION,
          RptEventLoadInAWTCmdHandler.ALIASES);
    } else {
      // Register directly if there is no debug handler
      cmdInterpreter.registerCmdHandler(RptEventLoadInAWTCmdHandler.COMMAND,
          new RptEventLoadInAWTCmdHandler(),
          RptEventLoadInAWTCmdHandler.DESCRIPTION,
          RptEventLoadInAWTCmdHandler.ALIASES);
    }
    AlertCmdHandlers.initialize(cmdInterpreter);
  }

  /**
   * Reports the number and total weight of report events not yet processed in the AWT queue.
   */
  protected static class DiagnosableAWT implements IDiagnosable
  {
    public String getName()
    {
      return "AWTQueue";
    }
  
    public String getDiagnosticMessage(boolean showDetailedInfo)
    {
      // Detailed mode returns null; summary mode gives, for example, "RPTEvents size = 12 weight =
      // 40".
      return showDetailedInfo ? null : "RPTEvents size = " + RPTVUtilityFunctions.getUnprocessedEventCount() +
                                       " weight = " + RPTVUtilityFunctions.getUnprocessedEventWeight(); 
    }

    public String getDiagnosticMessage()
    {
      return getDiagnosticMessage(false);
    }

    public boolean isInTroubleState()
    {
      // Only reports the queue load; buffering itself handles an overloaded queue.
      return false;
    }
  }

  /**
   * Console command that changes the AWT event-load parameters at run time, or prints them.
   */
  public static class RptEventLoadInAWTCmdHandler implements ICmdHandler
  {
    public static final String COMMAND = "awtload";
    public static final String[] ALIASES = {"awt"};

    public static final String DESCRIPTION = "Sets load parameters for report events in AWT queue.\n" +
        "Usage: awtload awtload -threshold <value> -delay <value> -flushLimit <value> -coalesce <true|false>\n" +
        "When threshold is reached, event buffering is enabled  (if coalesce is true) "
        + "and posting of unbufferred events to AWT queue is slowed down by specified delay (expressed in milliseconds)\n";

    private static final String OPTION_THRESHOLD = "threshold";
    private static final String OPTION_DELAY = "delay";
    private static final String OPTION_FLUSH_LIMIT = "flushLimit";
    private static final String OPTION_COALESCE = "coalesce";

    /**
     * Invalid arguments print the usage text. Each option that is given is applied in a fixed
     * order and counted. With no options, total stays 0 and the current values are printed. For
     * example, "awtload -delay 100" sets only the delay and prints no summary. Unlike
     * setRptDelayParamsForAWT, negative values are not rejected, and a non-numeric value lets a
     * NumberFormatException leave the handler.
     */
    public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException
    {
      CmdArgParser parser = new CmdArgParser(args);

      Map meta = new HashMap();
      // All four options get the same metadata array.
      meta.put(OPTION_THRESHOLD, new int[]{1, 0});
      meta.put(OPTION_DELAY, new int[]{1, 0});
      meta.put(OPTION_FLUSH_LIMIT, new int[]{1, 0});
      meta.put(OPTION_COALESCE, new int[]{1, 0});

      parser.setValidOptionMetaData(meta);

      if (!parser.isValid())
      {
        UtilityFunctions.writeln(writer, DESCRIPTION);
        return 0;
      }

      int total = 0;

      if (parser.isOptionSet(OPTION_THRESHOLD))
      {
        String value = parser.getOptionValue(OPTION_THRESHOLD);
        int threshold = Integer.parseInt(value);
        RPTVUtilityFunctions.setMaxAWTQueueSize(threshold);
        UtilityFunctions.writeln(writer, "AWT threshold size is set to " + threshold);
        total++;
      }

      if (parser.isOptionSet(OPTION_DELAY))
      {
        String value = parser.getOptionValue(OPTION_DELAY);
        int delay = Integer.parseInt(value);
        RPTVUtilityFunctions.setAWTWaitDelay(delay);
        UtilityFunctions.writeln(writer, "AWT delay is set to " + delay + " milliseconds");
        total++;
      }

      if (parser.isOptionSet(OPTION_FLUSH_LIMIT))
      {
        String value = parser.getOptionValue(OPTION_FLUSH_LIMIT);
        int limit = Integer.parseInt(value);
        RPTVUtilityFunctions.setMaxFlushLimit(limit);
        UtilityFunctions.writeln(writer, "AWT flush limit is set to " + limit + " units");
        total++;
      }

      if (parser.isOptionSet(OPTION_COALESCE))
      {
        String value = parser.getOptionValue(OPTION_COALESCE);
        // Boolean.valueOf gives true only for "true" in any letter case; any other text disables
        // coalescing.
        boolean coalesce = Boolean.valueOf(value).booleanValue();
        RPTVUtilityFunctions.setShouldCoalesce(coalesce);
        UtilityFunctions.writeln(writer, "Coalescing is " + (coalesce ? "enabled" : "disabled"));
        total++;
      }

      if(total == 0)
      {
        StringBuilder sb = new StringBuilder();
        sb.append("AWT threshold size is ").append(RPTVUtilityFunctions.getMaxAWTQueueSize()).append("\n");
        sb.append("AWT delay is set to ").append(RPTVUtilityFunctions.getAWTWaitDelay()).append(" milliseconds\n");
        sb.append("Flush limit is set to ").append(RPTVUtilityFunctions.getMaxFlushLimit()).append(" units\n");
        sb.append("Coalescing is ").append(RPTVUtilityFunctions.shouldCoalesce() ? "enabled" : "disabled");
        UtilityFunctions.writeln(writer, sb.toString());
      }
      return 0;
    }
  }

  /**
   * Sets the AWT queue parameters for report events from a string in the format
   * <threshold>,<delay>,<flushLimit>,<shouldCoalesce>.
   * For example, "100,2000,20,true" sets the threshold to 100 unprocessed events, the delay to 2000 ms,
   * the flush limit to 20 units and enables coalescing.
   * If the string does not have four tokens, the current values are logged and left unchanged.
   */
  public static void setRptDelayParamsForAWT(String input)
  {
    try
    {
      // Splits on comma, semicolon or space, so "50;5000 20,true" also gives four tokens.
      String[] tokens = UtilityFunctions.getTokens(input, ",; ");

      if(tokens.length != 4)
      {
        GlobalSystem.getLogFacility().error().write("Input string for setRptDelayParamsForAWT is wrong, it should be in format <threshold>,<delay>,<flushLimit>,<shouldCoalesce>");
        GlobalSystem.getLogFacility().debug().write("  AWT threshold = " + RPTVUtilityFunctions.getMaxAWTQueueSize());
        GlobalSystem.getLogFacility().debug().write("  AWT delay = " + RPTVUtilityFunctions.getAWTWaitDelay() + " milliseconds");
        GlobalSystem.getLogFacility().debug().write("  AWT flush limit = " + RPTVUtilityFunctions.getMaxFlushLimit() + " units");
        GlobalSystem.getLogFacility().debug().write("  Coalescing is " + (RPTVUtilityFunctions.shouldCoalesce() ? "enabled" : "disabled"));
      }
      else
      {
        // Each number is checked on its own: a negative one is logged and skipped while the others
        // still apply. A non-numeric token stops parsing at that point, leaving earlier fields
        // applied; "50,x,20,true" sets the threshold to 50 and leaves delay, flush limit and
        // coalescing unchanged.
        int threshold = Integer.parseInt(tokens[0]);
        if(threshold >= 0)
        {
          RPTVUtilityFunctions.setMaxAWTQueueSize(threshold);
          GlobalSystem.getLogFacility().debug().write("AWT threshold size is set to " + threshold);
        }
        else
        {
          GlobalSystem.getLogFacility().error().write("Cannot set AWT threshold size < 0");
        }

        int delay = Integer.parseInt(tokens[1]);
        if(delay >= 0)
        {
          RPTVUtilityFunctions.setAWTWaitDelay(delay);
          GlobalSystem.getLogFacility().debug().write("AWT delay is set to " + delay + " milliseconds");
        }
        else
        {
          GlobalSystem.getLogFacility().error().write("Cannot set AWT wait delay < 0");
        }

        int flushLimit = Integer.parseInt(tokens[2]);
        if(flushLimit >= 0)
        {
          RPTVUtilityFunctions.setMaxFlushLimit(flushLimit);
          GlobalSystem.getLogFacility().debug().write("AWT flush limit is set to " + flushLimit + " units");
        }
        else
        {
          GlobalSystem.getLogFacility().error().write("Cannot set AWT flush limit < 0");
        }

        // Any token other than "true" in some letter case turns coalescing off.
        boolean shouldCoalesce = Boolean.valueOf(tokens[3]).booleanValue();
        RPTVUtilityFunctions.setShouldCoalesce(shouldCoalesce);
        GlobalSystem.getLogFacility().debug().write("Coalescing is " + (shouldCoalesce ? "enabled" : "disabled"));
      }
    }
    catch (NumberFormatException e)
    {
      GlobalSystem.getLogFacility().error().write(e);
    }

  }

  protected void initializeJMSsystem() {
    if (JMSSystem.isInitialized()) {
      // Without JMS, neither the notification action manager nor the alert console action is set
      // up.
      JMSNotificationSystem.initializeActionManager(ALIAS_CATEGORY_ESTOPICS);
      JMSNotificationSystem.getActionManagerInstance().setAutomaticallyRestore(false);
      JMSNotificationSystem.getActionManagerInstance().registerAction(new AlertConsoleAction());
    }
  }

  protected void initialize(String[] parameters) throws Exception {
    // Starts the startup clock before the base initialization runs.
    startTimeMillis = System.currentTimeMillis();
    super.initialize(parameters);
  }

  protected void initializeBeforeLogin(String[] parameters) throws Exception {
    super.initializeBeforeLogin(parameters);
    // Measured after the base pre-login work has returned, then kept for logStartupTime.
    preLoginDurationMillis = System.currentTimeMillis() - startTimeMillis;
    initializeWorkspaceManager();
  }

  protected void initializeWorkspaceManager() {
    // Queued on the event thread rather than run on the calling thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        RPTWorkspaceManager.initialize(new RPTWorkspaceManagerImpl());
      }
    });
  }

  /**
   * Adds the pre-login time to the time since login began; for example 3000 ms plus 7999 ms gives
   * 10999 ms, logged as 10 sec by integer division. It logs only once per recorded start.
   */
  static void logStartupTime() {
    if (startTimeMillis > 0) {
      long ms = preLoginDurationMillis + System.currentTimeMillis() - startTimeMillis;
      GlobalSystem.getLogFacility().debug().write("Startup took " + (ms / 1000) + " sec approximately");
      startTimeMillis = 0;
    }
  }
}
