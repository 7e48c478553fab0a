/*
 * Starts a services process from command-line arguments: the constructor parses them, initializes
 * GlobalSystem from the bootstrap XML file under the process type, announces readiness when the
 * event service is up, and finally starts the command interpreter. Each stage is a protected
 * method, so a subclass can change the options, the process type or any step, while main only
 * wraps construction and reports failures.
 */
package com.zalrizo.app;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.recorddata.RDConfigurationException;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/*
 * This class is used for executing services in the standard way.
 */
public class ServicesAppInitializer {

/**
 * Constructs appInitializer, and runs initialization of the application,
 * all according to the arguments passed in.
 */
public ServicesAppInitializer(String[] args) throws Exception {
  // Overridable methods run here from inside the constructor, so a subclass's overrides execute
  // before that subclass's own field initializers have run.
  initialize(args);
}
/**
 * Parses application arguments, starts initializing services.
 */
protected void initialize(String[] args) throws Exception {
  CmdArgParser cmdArg  = createArgParser(args);

  // null means invalid arguments or -h; usage has already been printed and nothing is initialized.
  if (cmdArg != null) {  // it's not '-h' option
    initializeGlobalSystem(new XMLData(cmdArg.getOptionValue("bootstrapDataFile")),
                           getProcessType());
    // Readiness is published only after GlobalSystem.initialize has returned, and is skipped when
    // the event service did not come up.
    if (EventService.isInitialized())
      GlobalSystem.publishProcessIsReady();

    initializeCmdInterpreter();
  }
}
/**
 * Instantiates CmdArgParser object for application parameters:
 * -bootstrapDataFile <filepath> - a bootstrap data file for the application;
 * -h - help.
 */
protected CmdArgParser createArgParser(String[] args) {
  CmdArgParser cmdArg = new CmdArgParser(args);
  // Capacity 5 at load factor 1.0 holds both options without rehashing.
  Map validOptionMetaData = new HashMap(5, 1.0F);

  validOptionMetaData.put("bootstrapDataFile", new int[] {1, 1});
  validOptionMetaData.put("h",                 new int[] {0, 0});
  cmdArg.setValidOptionMetaData(validOptionMetaData);

  if (cmdArg.isValid() && !cmdArg.isOptionSet("h"))
    return cmdArg;

  // Reached for invalid arguments as well as for an explicit -h.
  System.out.println("Usage: java " + this.getClass().getName() + CmdArgParser.generateValidSyntax(validOptionMetaData));
  return null;
}
/**
 * Initialzes GlobalSystem parameters.
 */
protected void initializeGlobalSystem(XMLData xmlData, String processType)
  throws BadConfigFileException, RDConfigurationException {

  GlobalSystem.initialize(xmlData, processType);
}
/**
 * Initialize command interpreter.
 */
protected void initializeCmdInterpreter() {
  GlobalSystem.getCmdInterpreter().setVersion(GlobalSystem.getVersion());
  System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
  GlobalSystem.getCmdInterpreter().start();
}
/**
 * Returns a string representing the type of the invoking process.
 */
protected String getProcessType() {
  return "Services";
}
/**
 * Static entry method for executing services.
 */
public static void main(String[] args) {
  try {
    new ServicesAppInitializer(args);
  }
  catch (Exception e) {
    // A failure in any stage ends up here, so main prints the trace instead of throwing.
    System.err.println("Exception during initializing services");
    e.printStackTrace();
  }
}
}
