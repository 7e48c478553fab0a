/*
 * Runs application startup in a fixed order: an optional splash screen, parsing the command line
 * and initializing GlobalSystem from a bootstrap XML file, an optional view system, and then a
 * login action. The login action starts the command interpreter, registers an uninitializer, runs
 * the subclass hooks and registers diagnostic commands. Subclasses shape startup by overriding the
 * protected hooks, such as the splash choice, extra arguments, app systems, login parameters and
 * uninitialize. The nested callback handler turns GlobalSystem progress messages into splash text
 * and, after repeated waiting messages, offers a dialog that can halt the process.
 */
package com.zalrizo.app;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.recorddata.RecordDataFacilityCmdHandler;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.DebugGroupCmdHandler;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IGlobalSystemCallbackHandler;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.diagnostics.EventDiagnosticsCmdHandler;
import com.zalrizo.util.diagnostics.TimeDiagnosticsCmdHandler;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VSplashScreen;

import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class AbstractAppInitializer
{
  private VSplashScreen splash_;
  private String processType_;
  private String processName_;
  private CmdArgParser argParser_;

  /**
   * Startup runs from the constructor, so overridden hooks execute before the subclass constructor
   * body and its field initializers, and they see those fields at default values.
   */
  public AbstractAppInitializer(String[] args) throws Exception
  {
    initialize(args);
  }

  protected String getProcessType()
  {
    return processType_;
  }

  protected String getProcessName()
  {
    return processName_;
  }

  protected CmdArgParser getArgParser()
  {
    return argParser_;
  }

  /**
   * An invalid command line throws BadConfigFileException carrying the usage text. With -h set,
   * usage is only printed and the parser is still returned, so startup carries on.
   */
  protected CmdArgParser createArgParser(String[] args) throws BadConfigFileException
  {
    CmdArgParser argParser = new CmdArgParser(args);
    // A capacity of 5 with load factor 1.0 holds the four option entries without rehashing.
    HashMap validOptions = new HashMap(5, 1.0f);
    validOptions.put("bootstrapDataFile", new int[] {1, 1});
    validOptions.put("type", new int[] {1, 1});
    validOptions.put("name", new int[] {1, 0});
    validOptions.put("h", new int[] {0, 0});
    // Strict checking is the inverse of isExtraCmdArgsAllowed, so a subclass returning true
    // relaxes validation of arguments outside this map.
    argParser.setValidOptionMetaData(validOptions, !isExtraCmdArgsAllowed());
    if (!argParser.isValid())
      throw new BadConfigFileException("Usage: java " + getClass().getName() + CmdArgParser.generateValidSyntax(validOptions));
    else if (argParser.isOptionSet("h"))
      System.out.println("Usage: java " + getClass().getName() + CmdArgParser.generateValidSyntax(validOptions));
    return argParser;
  }

    protected boolean isExtraCmdArgsAllowed() {
        return false;
    }

    protected boolean showSplashScreen() {
    return false;
  }

  protected VSplashScreen createSplashScreen()
  {
    return VSplashScreen.getInstance();
  }

  protected void initialize(String[] args) throws Exception
  {
    // The default showSplashScreen returns false, so splash_ stays null and every later splash
    // update and callback handler is skipped.
    if(showSplashScreen())
      splash_ = createSplashScreen();

    if(splash_ != null)
      splash_.startSplash();

    // An exception here is only passed to handleErrorDuringLogin and does not stop the login that
    // follows.
    try
    {
      initializeBeforeLogin(args); // initialize UI and GlobalSystem
    }
    catch(Exception ex)
    {
      handleErrorDuringLogin(ex);
    }
    // if GUI is present
    if(splash_ != null)
      VSplashScreen.stopSplash();

    // Order inside the action: the interpreter starts first, the uninitializer is registered, then
    // the subclass hooks run, and only then are the diagnostic commands added and the help
    // printed, so the help lists them.
    SecurityService.login(new ILoginAction()
    {
      public void run(ILoginActionOutput actionPerformer)
      {
        try
        {
          GlobalSystem.getCmdInterpreter().start();
          registerDefaultUninitializer();
          initializeWhileLogin(actionPerformer);
          initializeAfterLogin();
          initializeCmdInterpreter(GlobalSystem.getCmdInterpreter());

            System.out.println( GlobalSystem.getCmdInterpreter().getHelp());
          // Process readiness is published only when the event service was brought up during
          // initialization.
          if(EventService.isInitialized())
            GlobalSystem.publishProcessIsReady();
        }
        catch(Exception ex)
        {
          // System.exit with status 1 is issued from a separate thread, so the login action
          // returns instead of blocking inside exit.
          handleErrorDuringLogin(ex);
          // Create a new thread to stop app immediately
          new Thread()
          {
            public void run()
            {
              System.exit(1);
            }
          }.start();
        }
      }
    }, getLoginParameters());
  }

  /**
   * By default the exception is only logged. Subclasses can override this to report the error
   * differently.
   */
  protected void handleErrorDuringLogin(Exception ex)
  {
    GlobalSystem.getLogFacility().error().write(ex);
  }

  /**
   * Initializes UI and needed services System BEFORE Login
   * is performed.
   *
   * @param args command line parameters
   * @throws java.lang.Exception
   */
  protected void initializeBeforeLogin(String[] args) throws Exception
  {
    initializeGlobalSystem(args);
    // The view system is set up only when the bootstrap config has a "ViewSystem" part, and it
    // always uses the Windows look-and-feel constant.
    if(GlobalSystem.getBootstrapConfigData().getDocumentPart("ViewSystem") != null)
      initializeViewSystem(com.zalrizo.view.VUtilityFunctions.WINDOWS_LF);
  }

  protected void initializeAfterLogin(){
    
  }
  /**
   * Just a convenience method that initializes GlobalSystem
   *
   * @param args command line parameters
   */
  protected void initializeGlobalSystem(String[] args) throws Exception
  {
    if(splash_ != null)
      splash_.setInformation("Initializing GlobalSystem...");

    argParser_ = createArgParser(args);
    // createArgParser can be overridden, hence the null check. The default implementation throws
    // rather than returning null.
    if(argParser_ != null)
    {
      XMLData bootstrapData = new XMLData(argParser_.getOptionValue("bootstrapDataFile"));
      // Type and name default to null when absent. The callback handler is passed only when a
      // splash exists.
      processType_ = argParser_.getOptionValue("type", null);
      processName_ = argParser_.getOptionValue("name", null);
      GlobalSystem.initialize(bootstrapData, getProcessType(), getProcessName(),
              splash_ == null ? null : new GlobalSystemCallbackHandler(splash_));
    }
  }

  protected void initializeViewSystem(int lookAndFeelType) throws BadConfigFileException
  {
    if(splash_ != null)
      splash_.setInformation("Initializing ViewSystem...");

    ViewSystem.initialize( lookAndFeelType);
  }

  protected void initializeWhileLogin(ILoginActionOutput actionPerformer) throws Exception
  {
    initializeAppSystems(actionPerformer);
  }

  protected void initializeAppSystems(ILoginActionOutput actionPerformer) throws Exception
  {

  }

  /**
   * When a debug group handler exists, both diagnostics commands are registered under it.
   * Otherwise they go directly on the interpreter. recordDataFacility is always registered at the
   * top level.
   */
  protected void initializeCmdInterpreter(CmdInterpreter interpreter)
  {
    interpreter.setVersion(GlobalSystem.getVersion());

    CmdGroupHandler debugGroupHandler = DebugGroupCmdHandler.getDefaultInstance();

    // Add interpreter specific debug group handlers
    if(debugGroupHandler != null)
    {
      debugGroupHandler.registerCmdHandler("timeDiagnostics", new TimeDiagnosticsCmdHandler(),
              "Sets and prints time diagnostics settings\n"
              + "usage: timeDiagnostics [on|off]\n"
              + "usage: timeDiagnostics level [min|max]",
              TimeDiagnosticsCmdHandler.COMMAND_ALIASES);
      debugGroupHandler.registerCmdHandler("eventDiagnostics", new EventDiagnosticsCmdHandler(),
              "Sets and prints event diagnostics settings\n"
              + "usage: eventDiagnostics [on|off]\n"
              + "usage: eventDiagnostics templates [class templates]\n"
              + "usage: eventDiagnostics level [min|med|max]\n"
              + "usage: eventDiagnostics console on|off\n"
              + "usage: eventDiagnostics fullclassname on|off",
              EventDiagnosticsCmdHandler.COMMAND_ALIASES);
    }
    else
    {
      interpreter.registerCmdHandler("timeDiagnostics", new TimeDiagnosticsCmdHandler(),
              "Sets and prints time diagnostics settings\n"
              + "usage: timeDiagnostics [on|off]\n"
              + "usage: timeDiagnostics level [min|max]",
              TimeDiagnosticsCmdHandler.COMMAND_ALIASES);
      interpreter.registerCmdHandler("eventDiagnostics", new EventDiagnosticsCmdHandler(),
              "Sets and prints event diagnostics settings\n"
              + "usage: eventDiagnostics [on|off]\n"
              + "usage: eventDiagnostics templates [class templates]\n"
              + "usage: eventDiagnostics level [min|med|max]\n"
              + "usage: eventDiagnostics console on|off\n"
              + "usage: eventDiagnostics fullclassname on|off",
              EventDiagnosticsCmdHandler.COMMAND_ALIASES);
    }

    interpreter.registerCmdHandler("recordDataFacility", new RecordDataFacilityCmdHandler(),
            "Record Data Facility commands. For help enter command without parameters.",
            RecordDataFacilityCmdHandler.COMMAND_ALIASES);
  }

  /**
   * The default passes an empty parameter array to SecurityService.login.
   */
  protected Object[] getLoginParameters()
  {
    return new Object[0];
  }

  protected void registerDefaultUninitializer()
  {
    GlobalSystem.registerUninitializer(new IUninitializer()
    {
      public void uninitialize()
      {
        // Calls through the outer instance, so an overridden uninitialize is the one that runs.
        AbstractAppInitializer.this.uninitialize();
      }
    });
  }

  protected void uninitialize()
  {
    // remove security context
    SecurityService.logout();
  }

  /**
   * Shows GlobalSystem progress on the splash screen and watches for a run of "Waiting for"
   * messages.
   */
  public static class GlobalSystemCallbackHandler implements IGlobalSystemCallbackHandler
  {
    private static final String MASK_WAITING_FOR = "Waiting for ";
    private final static String EXIT_OPTION = "Exit";
    private final static String CANCEL_OPTION = "Cancel";

    private VSplashScreen splash_;
    /**
     * Counts consecutive progress messages that start with "Waiting for". It is reset by any other
     * message or by choosing Cancel.
     */
    private int counter = 0;
    private javax.swing.JDialog confirmDialog_;
    private javax.swing.JOptionPane optionPane_;

    public GlobalSystemCallbackHandler(VSplashScreen splash)
    {
      splash_ = splash;
    }

    public void setProgressInformation(String text)
    {
      splash_.setInformation(text);
      if(text.startsWith(MASK_WAITING_FOR))
      {
        counter++;
        // For example, the fifth waiting message in a row takes counter to 5 and shows the dialog.
        // Later waiting messages do not reopen it while it is visible.
        if(counter >= 5)
        {
          // The option pane and dialog are built once on first need and then reused for later
          // showings.
          if(confirmDialog_ == null)
          {
            optionPane_ = new javax.swing.JOptionPane(text + " To terminate click " + EXIT_OPTION + '.',
                    javax.swing.JOptionPane.WARNING_MESSAGE,
                    javax.swing.JOptionPane.DEFAULT_OPTION, null,
                    new Object[] {EXIT_OPTION, CANCEL_OPTION});
            confirmDialog_ = optionPane_.createDialog(null, "Warning");
          }
          if(!confirmDialog_.isVisible())
          {
            // Showing is deferred to the Swing event thread, so this progress call returns without
            // waiting for the user.
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                confirmDialog_.setModal(true);
                // A modal setVisible blocks this runnable until the dialog closes. Exit halts the
                // JVM at once with status -1 and skips shutdown hooks. Any other outcome resets
                // the counter, so five more waiting messages are needed before the dialog
                // reappears.
                confirmDialog_.setVisible(true);
                confirmDialog_.dispose();
                if(EXIT_OPTION.equals(optionPane_.getValue()))
                  Runtime.getRuntime().halt(-1);
                else
                  counter = 0;
              }
            });
          }
        }
      }
      else
      {
        // A message that is not a waiting message means the wait ended, so the counter restarts.
        counter = 0;
        if(confirmDialog_ != null && confirmDialog_.isVisible())
        {
          // Exit is removed from the selection values and the dialog is hidden. The blocked
          // runnable then resumes and, unless Exit was chosen, resets the counter.
          optionPane_.setSelectionValues(new Object[] {CANCEL_OPTION});
          confirmDialog_.setVisible(false);
        }
      }
    }

    /**
     * Forwards the version text to the splash screen.
     */
    public void setVersion(String ver)
    {
      splash_.setVersion(ver);
    }
  }
}
