/*
 * Starts a console for a broker manager: it validates the command-line options, reads the
 * bootstrap XML named by bootstrapDataFile, constructs the manager from it and then runs the
 * global command interpreter. No commands of its own are registered, so only what the interpreter
 * already offers is available.
 */
package com.zalrizo.eventsrvc.test;

import com.zalrizo.eventsrvc.ESEventBrokerManager;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

public class TestEventBrokerManager {
	public TestEventBrokerManager(XMLData config) {
		eventBrokerManager_ = new ESEventBrokerManager(config); 
	}
	
	public static void main(String[] args) {
		try {
			CmdArgParser argParser = new CmdArgParser(args);
			HashMap validOptions = new HashMap(5, 1);
			validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
			validOptions.put("h", new int[] { 0, 0 });
			argParser.setValidOptionMetaData(validOptions);
			if((!argParser.isValid()) || argParser.isOptionSet("h")) {
				System.out.println("Usage: vbj " + CmdArgParser.generateValidSyntax(validOptions));
				return;
			}

			XMLData bootstrapConfigData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));

			// The created object is not stored; the interpreter below runs with no reference to
			// it.
			new TestEventBrokerManager(bootstrapConfigData);
			
			CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
			
			// print help
			System.out.println(cmdInterpreter.getHelp());
			
			cmdInterpreter.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	private ESEventBrokerManager eventBrokerManager_;
}
