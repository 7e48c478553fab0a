/*
 * Command-line entry point that boots the order system as a router process and then hands control
 * to an interactive command loop. main declares the accepted options and prints usage when parsing
 * fails or -h is given. Constructing TestRouter initializes the global, ELT and order systems and,
 * if configured, installs a portfolio router. main then handles persisted messages, starts queue
 * dispatch, publishes readiness and registers the d, c and m commands.
 */
package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

/*****************************
 * Defines test ELT router
 *****************************/
public class TestRouter
{
	/**
	 * Initialize router
	 */
	TestRouter(CmdArgParser argParser) throws BadConfigInfoException
	{
		initialize(argParser);
	}
	
	/**
	 * Method that initializes router instance
	 * @param argParser Instance of CmdArgParser initialized with command line arguments
	 */
	public void initialize(CmdArgParser argParser) throws BadConfigInfoException
	{
		try	{
			String processType = argParser.getOptionValue("type", "TestRouter");
			String processName = argParser.getOptionValue("name", null);
			XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));

			// The three systems are initialized in this sequence. The lookup below reads
			// OMSystem's configuration properties, so it must come after OMSystem.initialize.
			GlobalSystem.initialize(bootstrapData, processType, processName);
			ELTSystem.initialize();
			OMSystem.initialize();
			
			String routingCfgFile = OMSystem.getConfigProperties().getPropertyStringValue(
				"routing_config_resource", null);
			// Without the routing_config_resource property, no portfolio router is installed here.
			if (null != routingCfgFile) {
				Configurator routingConfig = new Configurator(routingCfgFile);
				OMSystem.setPortfolioRouter(new OFSDefaultPortfolioRouter(routingConfig));
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			ELTSystem.getLogFacility().error().write(e);
			ELTSystem.getLogFacility().error().write("\nError: could not configure router");
			// Any failure, including a bad bootstrap file, is printed, logged and replaced by
			// BadConfigInfoException, which main catches and prints.
			throw new BadConfigInfoException();
		}
	}

	// class looked up by name for the usage text, cached after first lookup
	static Class testRouterClass;
	static Class classForName(String className) {
		try	{
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Main entry point
	 * @param args Array of command line arguments
	 */
	public static void main(String[] args)
	{
		try	{
			CmdArgParser argParser = new CmdArgParser(args);
			HashMap validOptions = new HashMap(3, 1.0f);
			validOptions.put("bootstrapDataFile", new int[] {1, 1});
			validOptions.put("type", new int[] {1, 0});
			validOptions.put("name", new int[] {1, 0});
			validOptions.put("h", new int[] {0, 0});
			argParser.setValidOptionMetaData(validOptions);
			if (!argParser.isValid() || argParser.isOptionSet("h")) {
				System.out.println("Usage: vbj " + (testRouterClass == null ? (testRouterClass = classForName("com.zalrizo.eltrader.ofs.components.router.TestRouter")) : testRouterClass).getName() + CmdArgParser.generateValidSyntax(validOptions));
				return;
			}
			
			new TestRouter(argParser);
			System.out.println("Started processing left-over messages...");
			// Persisted messages are processed before any queue starts dispatching, and the
			// printed lines mark the start and end of that step.
			OMSystem.getMessageRouter().processPersistentMessages();
			System.out.println("Finished processing left-over messages.");
			OMSystem.getMessageRouter().startDispatchingAllQueues();
			// the order system serves its report export from here on
			GlobalSystem.publishProcessIsReady();
			CmdInterpreter cmdInterpreter = new CmdInterpreter();
			cmdInterpreter.setVersion(GlobalSystem.getVersion());
			cmdInterpreter.registerCmdHandler("d", TestRouterCmdHandler.getDisconnectCmdHandler(),
				"Drop a connection.\nUsage: d [<connection name>]");
			cmdInterpreter.registerCmdHandler("c", TestRouterCmdHandler.getConnectCmdHandler(),
				"Establish connection.\nUsage: c [<connection name>]");
			cmdInterpreter.registerCmdHandler("m", TestRouterCmdHandler.getMoveCmdHandler(),
				"MoveTrade.\nUsage: m <tradeId> <portfolioId>");
			System.out.println(cmdInterpreter.getHelp());
			cmdInterpreter.start();
		} catch (Throwable e) {
			// Any Throwable from setup or the command loop ends main with only a stack trace.
			e.printStackTrace();
		}
	}
}
