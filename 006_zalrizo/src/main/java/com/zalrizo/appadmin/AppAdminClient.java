/*
 * Command-line entry point that parses options and initialises GlobalSystem from a bootstrap data
 * file. It then registers the list and call handlers on the shared command interpreter. It either
 * runs that interpreter interactively or feeds it lines from one source and exits. Without
 * -interactive, the source is taken in priority order: the -call value, the -file contents, the
 * literal list command, then standard input if bytes are already available. -interactive wins over
 * all of these, which are then only reported as ignored.
 */
package com.zalrizo.appadmin;

import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;

public final class AppAdminClient {

	/**
	 * Default process type when -type is not given.
	 */
	public static final String CFG_APPADMIN_CLIENT = "AppAdminClient";	
	
	protected static final String CO_DELIM_CHAR = ",";
	
	protected static final String OPTION_HELP = "h";
	protected static final String OPTION_CALL = "call";
	protected static final String OPTION_FILE = "file";
	protected static final String OPTION_LIST = "list";
	protected static final String OPTION_INTERACTIVE = "interactive";
	
	/**
	 * Must run after GlobalSystem.initialize, since it reads the interpreter and the app admin
	 * from GlobalSystem.
	 */
	protected static void registerCmdHandlers() {
		GlobalSystem.getCmdInterpreter().registerCmdHandler(AppAdminCommandGroup.ListCmdHandler.COMMAND,
				new AppAdminCommandGroup.ListCmdHandler(GlobalSystem.getAppAdmin()),
				"List of remote interpreters.\nUsage: list");
		GlobalSystem.getCmdInterpreter().registerCmdHandler(AppAdminCommandGroup.CallCmdHandler.COMMAND,
				new AppAdminCommandGroup.CallCmdHandler(GlobalSystem.getAppAdmin()),
				"call command on remote interpreter.\nUsage: call <interpreter name>[, <interpreter name>] <command text>");
	}
	
	protected static void startInteractiveMode() {
		GlobalSystem.publishProcessIsReady();
	
		System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
		
		GlobalSystem.getCmdInterpreter().start(); // start main command interpret loop						
		try {
			// Joining its own thread returns only on interruption, which is logged, so the process
			// keeps running while the interpreter started above works.
			Thread.currentThread().join(); // block the main thread while the interpreter runs
		} catch (InterruptedException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
	}
	
	public static void main(String[] args) {
		boolean isInteractiveMode = false;
		
		try {			
			CmdArgParser argParser = new CmdArgParser(args); // creating command line options parser
			// Each value is an int pair handed to CmdArgParser; only bootstrapDataFile has 1 as
			// its second element.
			HashMap validOptions = new HashMap(3, 1.0f);	
			validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
			validOptions.put("name", new int[] { 1, 0 });
			validOptions.put(OPTION_HELP, new int[] { 0, 0 });
			validOptions.put(OPTION_CALL, new int[] { 1, 0 });
			validOptions.put(OPTION_FILE, new int[] { 1, 0 });
			validOptions.put(OPTION_LIST, new int[] { 0, 0 });
			validOptions.put("type", new int[] { 1, 0 });
			validOptions.put(OPTION_INTERACTIVE, new int[] { 0, 0 });
			
			argParser.setValidOptionMetaData(validOptions);
				
			// Interactive mode counts only when the arguments parsed as valid, so invalid
			// arguments always end in the usage text.
			isInteractiveMode = (argParser.isValid() && argParser.isOptionSet(OPTION_INTERACTIVE));
			boolean isNonInteractiveModeOptionsSet = true;
			
			// Help, invalid arguments, or no command source at all (no -call, -file or -list, and
			// nothing yet available on standard input) print usage and return. The one exception
			// is -interactive, where only the flag below is cleared.
			if (!argParser.isValid() || argParser.isOptionSet(OPTION_HELP) || 
				(!argParser.isOptionSet(OPTION_CALL) && !argParser.isOptionSet(OPTION_FILE) && !argParser.isOptionSet(OPTION_LIST) && (System.in.available() <= 0)))
			{
				// Cleared so the "ignored" warning is not logged when no other options were given.
				isNonInteractiveModeOptionsSet = false;
					
				if (!isInteractiveMode)
				{
					System.out.println("Usage: java " + AppAdminClient.class.getName() + CmdArgParser.generateValidSyntax(validOptions));
					return;
				}
			}
			
			// determining process name:
			String processName = argParser.getOptionValue("name",
				System.getProperties().getProperty("user.name", ""));
			// The process name above falls back to the user.name property, or to an empty string.
			String processType = argParser.getOptionValue("type",CFG_APPADMIN_CLIENT);
			XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
			
			//at this point GlobalSystem should be initialized:			
			GlobalSystem.initialize(bootstrapData, processType, processName);
			GlobalSystem.initializeTimeZone();
		
			// Exits with status 0 when AppAdmin use is disabled, before any handler is registered.
			if (!GlobalSystem.isUseAppAdmin()) {
				System.err.println("Use of AppAdmin is disabled for this system");
				System.exit(0);
			}			
			
			registerCmdHandlers();
			
			if (isInteractiveMode)
			{
				if (isNonInteractiveModeOptionsSet) {
					GlobalSystem.getLogFacility().warning().write("Rest command line options have been ignored because of -" + OPTION_INTERACTIVE + " option");
				} 
				startInteractiveMode();
			} else {
				BufferedReader br = null;
				if (argParser.isOptionSet(OPTION_CALL)) {
					// The -call value is read as command text, so each line it holds is
					// interpreted as its own command.
					br = new BufferedReader(new StringReader(argParser.getOptionValue(OPTION_CALL)));
				} else if (argParser.isOptionSet(OPTION_FILE)) {
					br = new BufferedReader(new FileReader(argParser.getOptionValue(OPTION_FILE)));
				} else if (argParser.isOptionSet(OPTION_LIST)) {
					// -list simply runs the interpreter's list command.
					br = new BufferedReader(new StringReader(AppAdminCommandGroup.ListCmdHandler.COMMAND));
				} else if (System.in.available() > 0) {
					br = new BufferedReader(new InputStreamReader(System.in));
				}
				
				if (br != null) {
					String line = br.readLine();
		            while (line != null) {
		            	// Every line, including blank ones, goes to the interpreter with the
		            	// interpreter's own writer.
		            	GlobalSystem.getCmdInterpreter().interpretLine(
		            		GlobalSystem.getCmdInterpreter().getWriter(),
		            		line, true);
		            	line = br.readLine();		            	
		            }
				}
				
				// Only the non-interactive path uninitialises and exits here; the interactive path
				// stays in startInteractiveMode.
				GlobalSystem.uninitialize();
				System.exit(0);
			}
		} catch (Exception e) {
			// Any failure is printed and main returns without calling System.exit.
			e.printStackTrace();
		}
	}				
}
