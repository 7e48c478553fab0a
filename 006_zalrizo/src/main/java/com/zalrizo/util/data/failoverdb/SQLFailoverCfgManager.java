package com.zalrizo.util.data.failoverdb;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UserTicket;

import java.io.Writer;

/**
 * Implementation for managing when Database reconfiguration is required i.e.
 * lost connection to database and there is no primary or secondary connection.
 * 
 */
public class SQLFailoverCfgManager {

  private static final String VIEW_PROCESS_NAME = "view";

  private static final String ALERT_TYPE = "Error";

  /**
   * Single monitor that guards both flags. waitForReconfig waits on it and the reload command
   * notifies on it.
   */
  private static final Object LOCK = new Object();
  
  private static boolean Initialized_ = false;
  
  private static boolean ReconfigWasRequested_ = false;

  /**
   * Initializes this class for further use. The method must only be called
   * after initialization of GlobalSystem.
   */
  public static void initialize() {
    // A second call throws, so the command group is never registered twice.
    synchronized (LOCK) {
      if (Initialized_) {
        throw new IllegalStateException("The SQLFailoverCfgManager has already been initialized");
      }
      if (!GlobalSystem.isInitialized()) {
        throw new IllegalStateException("The GlobalSystem has not been initialized before SQLFailoverCfgManager");
      }
      // register "database" command group as well as add to the group the only command
      // "reloadConfigAndForceReconnect"
      CmdGroupHandler groupHandler = new CmdGroupHandler();
      groupHandler.registerCmdHandler(ReloadConfigAndForceReconnectCmdHandler.COMMAND, 
                                      new ReloadConfigAndForceReconnectCmdHandler(),
                                      ReloadConfigAndForceReconnectCmdHandler.DESCRIPTION,
                                      new String[] { ReloadConfigAndForceReconnectCmdHandler.ALIAS });
      CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
      cmdInterpreter.registerCmdHandler("database", groupHandler, "Database command group",
                                        new String[] { "db" });
      // Set last, so a failure during registration leaves the class uninitialized and initialize
      // can be retried.
      Initialized_ = true;
    }
  }
   
  /**
   * Requests Database configuration change. If this method
   * has already been called and there was no time for the recovery 
   * thread to start waiting the active views are not notified and 
   * this will not cause view overloading with the respective alerts. 
   * All connections be marked as invalid.
   * 
   * @param aliasName of the DB that requires configuration update.
   */
  public static void askForReconfig(String aliasName) {
    synchronized (LOCK) {
      checkForInit();
      // Only the first request after a reload posts alerts, logs and invalidates. Later requests
      // are ignored until the reload command clears the flag, so views are not flooded with
      // alerts.
      if (!ReconfigWasRequested_) {
        postAlertMessageToAllUserViews("Lost connection to database. Administrator assistance is required.", 
                                       "There is no more backup servers for '" + aliasName + 
                                       "' DB alias.");
        GlobalSystem.getLogFacility().error().write(
              "Lost connection to '" + aliasName + 
              "' database alias. Administrator assistance is required.");
        // Marks every registered connection invalid so each one reconnects the next time it
        // creates a statement or rolls back.
        SQLUrlManager.getInstance().invalidateAllUrls();
        ReconfigWasRequested_ = true;
      }
    }
  }
  
  /**
   * Makes current thread wait until administrator re-enters
   * database configuration data required for recovery.
   * 
   * @return True if the waiting was performed, false otherwise.
   */
  public static boolean waitForReconfig() {
    synchronized (LOCK) {
      checkForInit();
      if (ReconfigWasRequested_) {
        try {
          // The loop re-checks the flag after each wakeup, since only the reload command clears
          // it.
          while (ReconfigWasRequested_) {
            LOCK.wait();
          }
          return true;
        } catch (InterruptedException e) {
          GlobalSystem.getLogFacility().debug().write(e);
        }
      }
    }
    return false;
  }
  
  private static void checkForInit() {
    if (!Initialized_) {
      throw new IllegalStateException("The SQLFailoverCfgManager has not been initialized");
    }
  }
  

  /**
   * Post alert message to all user views.
   * 
   * @param description  alert description.
   * @param details      alert details.
   */
  private static final void postAlertMessageToAllUserViews(String description, String details) {
    try {
      // If the user list cannot be fetched, no alert is posted at all and the error is logged at
      // debug level only.
      String[] userList = SecuritySystem.getInstance().getAdminAssistant().getUsers(UserTicket.getSystemTicket());
      for (String processType: GlobalSystem.getProcessNamesProvider().getPossibleProcessTypes(VIEW_PROCESS_NAME)) {
        GlobalSystem.postAlertMessageToUsers(userList, processType, ALERT_TYPE, description, details, true);
      }
    } catch (SecurityAssistantException e) {
      GlobalSystem.getLogFacility().debug().write(e);
    }
  }
  
  /**
   * This is the cmd handler for "reloadConfigAndForceReconnect" command.
   * The handler will be registered under the "database" commands group. 
   * 
   */
  private static class ReloadConfigAndForceReconnectCmdHandler implements ICmdHandler {
    
    private static final String COMMAND = "reloadConfigAndForceReconnect";
    
    private static final String DESCRIPTION = "Reloads database configuration from storage and reconnect wait connections.";
    
    private static final String ALIAS = "rcfr";

    /**
     * @see ICmdHandler#commandEntered
     */
    public int commandEntered(Writer writer, String command, String[] args) {
      // Reload and flag reset both happen under the lock, so waiting threads resume only after the
      // new configuration is in place.
      synchronized (LOCK) {
        GlobalSystem.reloadDatabaseConfig();
        ReconfigWasRequested_ = false;
        LOCK.notifyAll();
      }
      GlobalSystem.getLogFacility().info().write("Database configuration was reloaded.");
      return 0; 
    }
    
  }
}
