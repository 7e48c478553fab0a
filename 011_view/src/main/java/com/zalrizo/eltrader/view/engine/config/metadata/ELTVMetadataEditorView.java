/*
 * Starts the metadata editor as a standalone program. main shows a splash screen and parses the
 * command line. It then sets up GlobalSystem from the bootstrap XML file and the instance name,
 * starts the view system with the Windows look and feel, and starts the command interpreter. The
 * GUI is then built inside a login action, run directly or through SecurityService. Failures go
 * through exit, which uninitializes user preferences before ending the process.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.app.AbstractAppInitializer;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.ELTEngineToolCommonUninitializer;
import com.zalrizo.eltrader.view.engine.tools.ELTVDefaultViewComponent;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.diagnostics.EventDiagnosticsCmdHandler;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VSplashScreen;

import java.util.HashMap;
import java.util.Map;

public class ELTVMetadataEditorView extends ELTVDefaultViewComponent
{
  public static void main(String[] args)
  {
    VSplashScreen.getInstance().startSplash();

    try {
      CmdArgParser parser = createPreparedParser(args);
      // Null means invalid arguments or a help request; usage has already been printed, and main
      // returns without an exit code.
      if (parser == null)
        return;

      XMLData argumentsData = new XMLData(parser.getOptionValue("bootstrapDataFile"));
      // With no "type" option, the instance name is "ELTEngineMetadataEditor".
      String instanceName = parser.getOptionValue("type", "ELTEngineMetadataEditor");

      AbstractAppInitializer.GlobalSystemCallbackHandler handler =
          new AbstractAppInitializer.GlobalSystemCallbackHandler(VSplashScreen.getInstance());
      GlobalSystem.initialize(argumentsData, instanceName, UtilityFunctions.getUserAndHostSpecificProcessName(), handler);

      ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);

      startCmdInterpreter();

      // The GUI is started inside a login action, so when security is active it runs only after
      // login. An exception is logged and ends the process with status 1.
      ILoginAction gui = new ILoginAction() {
        public void run(ILoginActionOutput output)
        {
          try {
            if (output != null)
              output.setProgressInformation("Starting GUI...");

            ELTSystem.initialize();
            GlobalSystem.registerUninitializer(new ELTEngineToolCommonUninitializer());

            initRendererSchema();

            startGUI();

            GlobalSystem.publishProcessIsReady();
          }
          catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            exit(1);
          }
          finally {
            if (!GlobalSystem.isUseSecurity())
              VSplashScreen.stopSplash();
          }
        }
      };

      // With no security system, the action runs at once with null output, which is why run checks
      // output for null.
      if (SecuritySystem.getInstance() == null)
        gui.run(null);
      else
        SecurityService.login(gui, null);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      exit(1);
    }
  }

  static void exit(int errorCode)
  {
    GlobalSystem.uninitializeUserPreferences();
    System.exit(errorCode);
  }

  /**
   * Registers the eventDiagnostics command with its help text and aliases, then starts the
   * interpreter.
   */
  protected static void startCmdInterpreter()
  {
    CmdInterpreter cmd = GlobalSystem.getCmdInterpreter();

    cmd.setVersion(GlobalSystem.getVersion());
    cmd.registerCmdHandler("eventDiagnostics", new EventDiagnosticsCmdHandler(),
        "Sets and prints event diagnostics settings\n" + "usage: eventDiagnostics [on|off]\n"
            + "usage: eventDiagnostics templates [class templates]\n" + "usage: eventDiagnostics level [min|med|max]\n"
            + "usage: eventDiagnostics console on|off\n" + "usage: eventDiagnostics fullclassname on|off", EventDiagnosticsCmdHandler.COMMAND_ALIASES);

    cmd.start();
  }

  /**
   * The frame manager must be built before getFrameManager is asked to open the first window.
   */
  protected static void startGUI()
  {
    ELTVMetadataEditorFrame.buildFrameManager();
    ELTVMetadataEditorFrame.getFrameManager().createNewWindow();
  }

  /**
   * The accepted options are bootstrapDataFile, type and h. An invalid command line or h prints
   * usage built from the same option map and returns null.
   */
  protected static CmdArgParser createPreparedParser(String[] args)
  {
    CmdArgParser parser = new CmdArgParser(args);

    Map validMetadata = new HashMap(2, 1.0F);
    validMetadata.put("bootstrapDataFile", new int[]{1, 1});
    validMetadata.put("type", new int[]{1, 0});
    validMetadata.put("h", new int[]{0, 0});

    parser.setValidOptionMetaData(validMetadata);
    if (!parser.isValid() || parser.isOptionSet("h")) {
      System.out.println("Usage: java " + ELTVMetadataEditorView.class.getName() + CmdArgParser.generateValidSyntax(validMetadata));
      return null;
    }

    return parser;
  }
}
