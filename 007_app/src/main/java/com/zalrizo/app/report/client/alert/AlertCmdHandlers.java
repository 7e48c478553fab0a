/*
 * Registers the "alerts" console command group and its sub-commands. These post a single alert,
 * generate a batch of alerts from a template, manage suppression filters on the alert console, and
 * reload server alerts. The post, generate and suppress handlers are registered only when the view
 * system is already initialized, since they act on the VAlertConsole singleton; reload is
 * registered in every case. Each handler reads its arguments, may write a result or usage message
 * to the given writer, and returns 0.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.VAlertConsole;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AlertCmdHandlers {

	/* <UTILITY> */
	public static void initialize(CmdInterpreter interpreter) {
		// The group handler is registered with the interpreter first and the sub-commands are then
		// added to it, so they are reached as "alerts <sub_command>" or "as <sub_command>".
		AlertCmdGroupHandler handler = new AlertCmdGroupHandler();
		interpreter.registerCmdHandler(AlertCmdGroupHandler.COMMAND, handler, AlertCmdGroupHandler.DESCRIPTION, AlertCmdGroupHandler.COMMAND_ALIASES);

		registerSubCommands(handler);
	}

	private static void registerSubCommands(CmdGroupHandler handler) {
		// Checked only once, at registration time: if the view system comes up later, these
		// sub-commands stay unregistered on this handler.
		if (ViewSystem.isInitialized()) {
			handler.registerCmdHandler(
			   PostAlertCmdHandler.COMMAND, new PostAlertCmdHandler(), PostAlertCmdHandler.DESCRIPTION, PostAlertCmdHandler.COMMAND_ALIASES);
			handler.registerCmdHandler(
			   GenerateAlertsCmdHandler.COMMAND, new GenerateAlertsCmdHandler(), GenerateAlertsCmdHandler.DESCRIPTION, GenerateAlertsCmdHandler.COMMAND_ALIASES);
			handler.registerCmdHandler(SuppressAlertsCmdHandler.COMMAND, new SuppressAlertsCmdHandler(), SuppressAlertsCmdHandler.DESCRIPTION, SuppressAlertsCmdHandler.COMMAND_ALIASES);
		}
		handler.registerCmdHandler(
			   ReloadServerAlertsCmdHandler.COMMAND, new ReloadServerAlertsCmdHandler(), ReloadServerAlertsCmdHandler.DESCRIPTION, ReloadServerAlertsCmdHandler.COMMAND_ALIASES);
	}
	/* </UTILITY> */

	private static class AlertCmdGroupHandler extends CmdGroupHandler {
		public static final String COMMAND = "alerts";
		public static final String[] COMMAND_ALIASES = {"as"};
		public static final String DESCRIPTION = "alert system command group,\n" +
		   "usage: " + COMMAND + " <sub_command> [<parameters>]";
	}

	static class PostAlertCmdHandler implements ICmdHandler {
		public static final String COMMAND = "postAlert";
		public static final String[] COMMAND_ALIASES = {"pa"};

		private static final String TYPE_OPTION = "type";
		private static final String DESCRIPTION_OPTION = "description";
		private static final String DETAILED_INFO_OPTION = "detailedInfo";

		private static final String USAGE_MESSAGE = "usage: " + COMMAND + " " + "[-" + TYPE_OPTION + " <info|warn|err>] -" + DESCRIPTION_OPTION + " <description>"
		   + " [-" + DETAILED_INFO_OPTION + " <detailed_info>]";
		public static final String DESCRIPTION = "Post alert to alert console, \n" + USAGE_MESSAGE;

		/* <ICMDHANDLER> */
		public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException {
			// CmdArgParser validates args against the option metadata below; the description
			// option gets different metadata from the two optional ones, in line with the usage
			// text, where only description is mandatory.
			final CmdArgParser parser = new CmdArgParser(args);
			Map optionsMap = new HashMap();
			final int[] _0_1 = {1, 0};
			final int[] _1_1 = {1, 1};
			optionsMap.put(TYPE_OPTION, _0_1);
			optionsMap.put(DESCRIPTION_OPTION, _1_1);
			optionsMap.put(DETAILED_INFO_OPTION, _0_1);
			parser.setValidOptionMetaData(optionsMap);

			if (parser.isValid()) {
				String description = parser.getOptionValue(DESCRIPTION_OPTION);
				String type = parser.getOptionValue(TYPE_OPTION);
				String detailedInfo = parser.getOptionValue(DETAILED_INFO_OPTION);

				String syMessage;
				// Type matching is case-sensitive: a missing type defaults to Information, and an
				// unknown value such as "WARN" prints the usage without posting anything.
				if (type == null || type.equals("info") || type.equals("information")) {
					syMessage = "Information";
				} else if (type.equals("err") || type.equals("error")) {
					syMessage = "Error";
				} else if (type.equals("warn") || type.equals("warning")) {
					syMessage = "Warning";
				} else {
					UtilityFunctions.writeln(writer, "Wrong command parameters." + "\n" + USAGE_MESSAGE);
					return 0;
				}
				// Detailed info is null when its option is omitted and is passed on as it is.
				VAlertConsole.getInstance().processAlert(new DefaultAlertWithDetails(syMessage, description, detailedInfo, true));
				UtilityFunctions.writeln(writer, "Alert was posted");
			} else {
				UtilityFunctions.writeln(writer, "Wrong command parameters." + "\n" + USAGE_MESSAGE);
			}
			return 0;
		}
		/* </ICMDHANDLER> */
	}

	static class GenerateAlertsCmdHandler implements ICmdHandler {
		public static final String COMMAND = "generateAlerts";
		public static final String[] COMMAND_ALIASES = {"ga"};
		private static final String TYPE_OPTION = "type";
		private static final String TEMPLATE_OPTION = "tpl";
		private static final String COUNT_OPTION = "count";
		private static final String USAGE_MESSAGE = "usage: " + COMMAND + " " + "[-" + TYPE_OPTION + " <info|warn|err>] -" + TEMPLATE_OPTION +
		   " <description template with \"$(" + AlertsGenerator.GENERATE_SIGN +
		   ")\" to generate the random alpha-numeric string> [-" + COUNT_OPTION + " <alerts count>]";
		public static final String DESCRIPTION = "Generate alerts and post them to alert console, \n" + USAGE_MESSAGE;

		/* <ICMDHANDLER> */
		public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException {
			// Uses the same option scheme as postAlert, with tpl in the mandatory role and count
			// optional.
			final CmdArgParser parser = new CmdArgParser(args);
			Map optionsMap = new HashMap();
			final int[] _0_1 = {1, 0};
			final int[] _1_1 = {1, 1};
			optionsMap.put(TYPE_OPTION, _0_1);
			optionsMap.put(TEMPLATE_OPTION, _1_1);
			optionsMap.put(COUNT_OPTION, _0_1);
			parser.setValidOptionMetaData(optionsMap);

			if (parser.isValid()) {
				String tpl = parser.getOptionValue(TEMPLATE_OPTION);
				String countStr = parser.getOptionValue(COUNT_OPTION);
				// Count defaults to 1. A non-numeric value makes Integer.parseInt throw
				// NumberFormatException, which leaves this method uncaught. A count of 0 generates
				// no alerts but still reports success.
				int count = countStr != null ? Integer.parseInt(countStr) : 1;
				String type = parser.getOptionValue(TYPE_OPTION);
				String syMessage;
				if (type == null || type.equals("info") || type.equals("information")) {
					syMessage = "Information";
				} else if (type.equals("err") || type.equals("error")) {
					syMessage = "Error";
				} else if (type.equals("warn") || type.equals("warning")) {
					syMessage = "Warning";
				} else {
					UtilityFunctions.writeln(writer, "Wrong command parameters." + "\n" + USAGE_MESSAGE);
					return 0;
				}

				// All alerts are built first and then posted one by one in the order they were
				// generated.
				IAlert[] alerts = AlertsGenerator.generateAlerts(syMessage, tpl, count);
				for (int i = 0; i < alerts.length; i++) {
					IAlert iAlert = alerts[i];
					VAlertConsole.getInstance().processAlert(iAlert);
				}
				UtilityFunctions.writeln(writer, "Alerts were generated and posted");
			} else {
				UtilityFunctions.writeln(writer, "Wrong command parameters." + "\n" + USAGE_MESSAGE);
			}
			return 0;
		}
		/* </ICMDHANDLER> */

		private static class AlertsGenerator {
			/* <UTILITY> */
			private static final int MIN_LENGTH = 5;
			private static final int MAX_LENGTH = 10;
			static final String GENERATE_SIGN = "g";
			private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz";

			private static final Random RANDOM = new Random();

			private static final IValueProvider<String, String> VALUE_PROVIDER = new ValueProvider();

			/**
			 * A single buffer is reused by every generateRandomString call and cleared at the
			 * start of each call, so each result starts empty.
			 */
			private static final StringBuilder BUFFER = new StringBuilder(MAX_LENGTH);

			/**
			 * Formats the template anew for each alert, so every placeholder gets a fresh random
			 * string; the description also serves as the detailed info. Example: template "disk
			 * $(g) full" with count 2 gives two alerts, each with its own string of 5 to 10
			 * characters.
			 */
			public static IAlert[] generateAlerts(String type, String template, int count) {
				IAlert[] retVal = new IAlert[count];
				for (int i = 0; i < count; i++) {
					String description = TextFormatter.getInstance().format(template, VALUE_PROVIDER);
					retVal[i] = new DefaultAlertWithDetails(type, description, description, true);
				}
				return retVal;
			}
			/* </UTILITY> */

			private static String generateRandomString() {
				BUFFER.setLength(0);
				final int alphabetLength = ALPHABET.length();
				// nextInt(6) yields 0 to 5, so the length is 5 to 10 inclusive.
				int actualLen = RANDOM.nextInt(MAX_LENGTH - MIN_LENGTH + 1) + MIN_LENGTH;
				for (; actualLen > 0; actualLen--) {
					// Each character is drawn uniformly from the 36 digits and lowercase letters.
					int i = RANDOM.nextInt(alphabetLength);
					char c = ALPHABET.charAt(i);
					BUFFER.append(c);
				}
				return BUFFER.toString();
			}

			private static class ValueProvider implements IValueProvider<String, String> {

				/* <IVALUEPROVIDER> */
				@Override
				public String getValue(String tokenId) {
					// Only the "g" token is generated; any other token is replaced with an empty
					// string.
					return GENERATE_SIGN.equals(tokenId) ? generateRandomString() : "";
				}
				/* </IVALUEPROVIDER> */
			}

		}
	}

	private static class SuppressAlertsCmdHandler implements ICmdHandler {
		private static final String ADD_OPTION = "-add";
		private static final String REMOVE_OPTION = "-remove";

		public static final String COMMAND = "suppress";
		public static final String[] COMMAND_ALIASES = {"sa"};
		public static final String DESCRIPTION = "Manage supress filters,\n" +
		   "usage: " + COMMAND + "[" + ADD_OPTION + " <new filter>]" +
		   "[" + REMOVE_OPTION + " <filter to remove>]";

		/* <ICMDHANDLER> */
		public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException {
			// Any exception from parsing or from the alert console is caught and its stack trace
			// printed to the writer, so the command still returns 0.
			try {
				// Number of arguments should be even
				if (args.length % 2 == 1) {
					UtilityFunctions.writeln(writer, "Wrong parameters" + "\n" + DESCRIPTION);
					return 0;
				}
				// Parse arguments
				String filterToRemove = null;
				String filterToAdd = null;
				// Options are the literal "-add" and "-remove" tokens, parsed here rather than by
				// CmdArgParser. Each option consumes the next argument, so options sit at even
				// indexes; with the even count checked above, i++ never runs past the end. A
				// repeated option keeps its last value, and no arguments at all just lists the
				// filters.
				for (int i = 0; i < args.length; i++) {
					if (args[i].equals(REMOVE_OPTION)) {
						i++;
						filterToRemove = args[i];
					} else if (args[i].equals(ADD_OPTION)) {
						i++;
						filterToAdd = args[i];
					} else {
						UtilityFunctions.writeln(writer, "Wrong parameters" + "\n" + DESCRIPTION);
						return 0;
					}
				}

				commandEnteredImpl(writer, filterToRemove, filterToAdd);
			} catch (Exception e) {
				UtilityFunctions.writeln(writer, "Couldn't perform due to exception:" + "\n");
				e.printStackTrace(new PrintWriter(writer, true));
			}

			return 0;
		} // commandEntered

		protected void commandEnteredImpl(Writer writer, String filterToRemove, String filterToAdd)
		   throws IOException {
			// The addition runs before the removal, so a filter passed to both is added and then
			// removed. Null or empty filters are ignored.
			if (!UtilityFunctions.isEmpty(filterToAdd)) {
				VAlertConsole.getInstance().addFilterToSuppress(filterToAdd);
			}
			if (!UtilityFunctions.isEmpty(filterToRemove)) {
				VAlertConsole.getInstance().removeFilterToSuppress(filterToRemove);
			}
			// The list is read after both changes, so the printout shows their combined effect.
			String[] filters = VAlertConsole.getInstance().getFiltersToSuppress();
			if (filters.length == 0) {
				UtilityFunctions.writeln(writer, "There is no filter to suppress alerts yet");
			} else {
				UtilityFunctions.writeln(writer, "Current filters to suppress alerts:");
				for (int i = 0; i < filters.length; i++) {
					String prevFilter = filters[i];
					UtilityFunctions.writeln(writer, prevFilter);
				}
			}
			// Flushes so the listing appears even when the writer buffers its output.
			writer.flush();
		} // commandEnteredImpl
		/* </ICMDHANDLER> */

	}

	static class ReloadServerAlertsCmdHandler implements ICmdHandler {
		public static final String COMMAND = "reloadServerAlerts";
		public static final String[] COMMAND_ALIASES = {"rsa"};
		public static final String DESCRIPTION = "Reload resource with server alerts";

		/* <ICMDHANDLER> */
		public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException {
			// Ignores all arguments and writes nothing to the writer, so the console gives no
			// confirmation.
			RPTServerAlertManager.getInstance().reload();
			return 0;
		}
		/* </ICMDHANDLER> */
	}
}
