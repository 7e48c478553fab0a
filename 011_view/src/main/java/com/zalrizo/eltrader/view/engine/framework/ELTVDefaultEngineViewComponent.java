/*
 * Starts the engine GUI. main installs the config provider and parses the command line. It then
 * initializes GlobalSystem, ELTSystem, ViewSystem, the app view model and the recent-file history
 * from the bootstrap XML, and starts the command interpreter. Finally it registers renderer field
 * metadata and opens the first frame. The order matters because later steps read state set by
 * earlier ones, such as ConfigProvider_ for argument parsing and error dialogs. Any exception is
 * logged, shown as a warning dialog, and ends the process with code 1.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.app.report.client.RPTAppViewModel;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.Version;
import com.zalrizo.util.diagnostics.EventDiagnosticsCmdHandler;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSystem;

import java.util.HashMap;

import javax.swing.JOptionPane;

public class ELTVDefaultEngineViewComponent implements IELTEngineViewConstants {

  public static final String DEFAULT_APP_NAME                   =
      "FIX Engine Application";

  /**
   * Null until initConfigProvider runs, and every later step that reads it depends on that first
   * call in main.
   */
  protected static IViewComponentConfigProvider ConfigProvider_ = null;

  public static void main(String[] args) {

    System.out.println("Initializing...");
    try {
      initConfigProvider();
      
      prepareSystem(args);
      initRendererSystem();
      startGUI();
    }
    catch (Exception e) {
      handleException(e);
      exit(1);
    }
    GlobalSystem.getLogFacility().debug().write("...done initializing");
  }

  protected static void initConfigProvider() {

    ConfigProvider_ = new DefaultConfigProvider();
  }
  
  protected static void prepareSystem(final String[] args) throws Exception {
    
    CmdArgParser parser = createArgParser(args);
    // bootstrapDataFile names the XML passed to the subsystems. When no type is given, the
    // provider's section name is used, which is "ELTEngineView" for the default provider.
    initializeSubsystems(new XMLData(parser.getOptionValue("bootstrapDataFile")),
      parser.getOptionValue("type", ConfigProvider_.getBootstrapSectionName()));
  }
  
  protected static void initRendererSystem() {
    
    // Registers the protocol's field metadata under a display name, with XML format support
    // switched on by the override.
    RendererSystem.getInstance().registerFieldsMetaData("FIX Message fields (for orders, targets, etc.)", 
      new DefaultFieldsMetaDataRendererSettings("FIX Message fields (for orders, targets, etc.)", 
        ELTSystem.protocol().getFieldsMetaData()) {
        public boolean isXmlFormatSupport() {
          return true;
        }
      });
  }
  
  protected static CmdArgParser createArgParser(final String[] args) {
    
    CmdArgParser parser = new CmdArgParser(args);
    HashMap optionsMetaData = new HashMap(2, 1.0F);
    optionsMetaData.put("bootstrapDataFile", new int[] { 1, 1 });
    optionsMetaData.put("type", new int[] { 1, 0 });
    optionsMetaData.put("h", new int[] { 0, 0 });
    parser.setValidOptionMetaData(optionsMetaData);

    // Invalid arguments or -h print the usage line and throw, so main shows the error dialog and
    // exits with code 1.
    if (!parser.isValid() || parser.isOptionSet("h")) {
      System.out.println("Usage: java " + ConfigProvider_.getRunnableClassName() +
        CmdArgParser.generateValidSyntax(optionsMetaData));
      throw new IllegalArgumentException("Command line parameters are invalid");
    }
    return parser;
  }
  
  protected static void initializeSubsystems(final XMLData bootstrapData, 
    final String engineType) throws Exception {

    // GlobalSystem is set up first with the bootstrap data, the engine type and a process name
    // built from user and host; the later subsystems come after it.
    GlobalSystem.initialize(bootstrapData, engineType, 
      UtilityFunctions.getUserAndHostSpecificProcessName());
    ELTSystem.initialize();
    ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
    initializeAppViewModel();
    RecentEntityManager.initialize();
    // The uninitializer lets GlobalSystem tear down the view model and the recent-file history.
    GlobalSystem.registerUninitializer(new IUninitializer() {
      public void uninitialize() {
        RPTAppViewModel.uninitialize();
        RecentEntityManager.uninitialize();
      }
    });
    
    startCmdInterpreter();
  }
  
  protected static void startCmdInterpreter() {
    
    CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
    cmdInterpreter.setVersion(ConfigProvider_.getApplicationVersion());
    cmdInterpreter.setVersion(GlobalSystem.getVersion());
    // The eventDiagnostics handler and its aliases are registered before the interpreter starts.
    cmdInterpreter.registerCmdHandler("eventDiagnostics", 
      new EventDiagnosticsCmdHandler(),
      "Sets and prints event diagnostics settings\n" +
      "usage: eventDiagnostics [on|off]\n" +
      "usage: eventDiagnostics templates [class templates]\n" +
      "usage: eventDiagnostics level [min|med|max]\n" +
      "usage: eventDiagnostics console on|off\n" +
      "usage: eventDiagnostics fullclassname on|off",
      EventDiagnosticsCmdHandler.COMMAND_ALIASES);
    cmdInterpreter.start();
  }
  
  protected static void initializeAppViewModel() {

    // Loads the menu and toolbar specs that the frame constructor later reads, so this must come
    // before any frame is created.
    RPTAppViewModel.initialize("menu.xml", "toolbars.xml", true);
  }
  
  protected static void startGUI() {

    setLookAndFeel();
    showApplicationWindow();
  }

  protected static void setLookAndFeel() {

    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
  }
  
  protected static void showApplicationWindow() {
    
    // The engine frame manager is built before the first window, so createNewWindow runs through
    // it.
    ELTVDefaultEngineSDIFrame.buildFrameManager();
    ELTVDefaultEngineSDIFrame.getFrameManager().createNewWindow();
  }
  
  protected static void handleException(final Exception e) {

    // The full exception goes to the log, while the user sees only a generic warning titled with
    // the application name.
    GlobalSystem.getLogFacility().error().write(e);
    JOptionPane.showMessageDialog(null, 
      "System is currently unavailable.\n" +
      "Please try again later or contact system administrator.",
      ConfigProvider_.getApplicationName(), JOptionPane.WARNING_MESSAGE);
  }
  
  protected static void exit(int errCode) {
    
    System.exit(errCode);
  }
  
  /**
   * Supplies the name, version, bootstrap section and usage class name that the static startup
   * steps read.
   */
  public static interface IViewComponentConfigProvider {

    public String getApplicationName();

    public Version getApplicationVersion();

    public String getBootstrapSectionName();

    public String getRunnableClassName();
  }

  protected static class DefaultConfigProvider implements IViewComponentConfigProvider {

    public String getApplicationName() {

      return ELTVDefaultEngineViewComponent.DEFAULT_APP_NAME;
    }

    public Version getApplicationVersion() {

      // The default provider reports version 0.0.
      return new Version("0.0");
    }

    public String getBootstrapSectionName() {

      return "ELTEngineView";
    }

    public String getRunnableClassName() {

      return ELTVDefaultEngineViewComponent.class.getName();
    }
  }
}
