/*
 * A background monitor started by initialize. It reads a check period in seconds, an event-count
 * threshold and two semicolon-separated command lists from system properties, then starts a thread
 * that runs run. Each cycle, when the unprocessed event count is over the threshold, it logs that
 * count. It then runs each local command through the command interpreter and each service command
 * on the "ELTServices" component operator, logging a failure per command so the rest still run. It
 * sleeps for the period, and the loop never exits.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializer;

import java.io.IOException;

public class RPTVUnprocessedEventsChecker implements IInitializer, Runnable {

	protected static final String COMMANDS_LOCAL = "d i";
	protected static final String COMMANDS_SERVICES = "aa callAll d das -numberOfInvocations 2";

	private int period;
	private int threshold;
	private String[] commands, commandsServices;
	
	public void initialize() {
		// The defaults are a 10 second period and a threshold of 3. A non-numeric value throws
		// NumberFormatException here, before the thread starts.
		period = Integer.parseInt(System.getProperty("unprocessedEventsCheckerPeriod", "10"));
		threshold = Integer.parseInt(System.getProperty("unprocessedEventsCheckerThreshold", "3"));
		// For example, "x;y" yields two commands.
		commands = System.getProperty("unprocessedEventsCheckerCommands", COMMANDS_LOCAL).split(";");
		commandsServices = System.getProperty("unprocessedEventsCheckerCommandsServices", COMMANDS_SERVICES).split(";");
		new Thread(this, "AWT Unprocessed Events Checker").start();
	}
	
	public void run() {
		while (true) {
			// The test is strictly greater, so with the default threshold a count of 3 does not
			// trigger and 4 does.
			if (RPTVUtilityFunctions.getUnprocessedEventCount() > threshold) {
				GlobalSystem.getLogFacility().error().write("Unprocessed events count is bigger then threshold (" + RPTVUtilityFunctions.getUnprocessedEventCount() + ")");
				IAppAdmin appAdmin = GlobalSystem.getAppAdmin();
				for (String command : commands) {
					try {
						GlobalSystem.getCmdInterpreter().interpretLine(GlobalSystem.getCmdInterpreter().getWriter(), command, true);
					} catch (IOException e) {
						GlobalSystem.getLogFacility().error().write(e);
					}
				}
				for (String command : commandsServices) {
					try {
						appAdmin.getComponentOperator("ELTServices").executeCommand(GlobalSystem.getUserTicket(), command);
					} catch (Exception e) {
						GlobalSystem.getLogFacility().error().write(e);
					}
				}
			}
			try {
				// An interrupt is logged and the loop carries on.
				Thread.sleep(period * 1000);
			} catch (InterruptedException e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
	}
}
