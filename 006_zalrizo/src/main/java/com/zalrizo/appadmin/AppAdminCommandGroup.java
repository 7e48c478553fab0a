/*
 * Groups the commands list, call, callAll and file, each acting through an IAppAdmin that knows
 * the registered component operators. list prints operator handles sorted. call and callAll select
 * a set of handles, by name templates or by backend, frontend and host filters. Both pass that
 * set, with the quoted command text, to executeCommand. executeCommand runs the command on each
 * operator in turn on a worker thread with a ten-second wait, repeating rounds with a pause in
 * seconds between them. file replays a text file line by line through the global command
 * interpreter.
 */
package com.zalrizo.appadmin;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AppAdminCommandGroup extends CmdGroupHandler 
{
	/**
	 * Used by both call and callAll; call rejects one given without the other.
	 */
	protected static final String OPTION_FREQUENCY_OF_INVOCATIONS = "-frequencyOfInvocations";
	protected static final String OPTION_NUMBER_OF_INVOCATIONS = "-numberOfInvocations";
	
	public AppAdminCommandGroup(IAppAdmin appAdmin)
	{
		registerCmdHandler(ListCmdHandler.COMMAND, new ListCmdHandler(appAdmin), ListCmdHandler.DESCRIPTION, null);
		registerCmdHandler(CallCmdHandler.COMMAND, new CallCmdHandler(appAdmin), CallCmdHandler.DESCRIPTION, null);
		registerCmdHandler(CallAllCmdHandler.COMMAND, new CallAllCmdHandler(appAdmin), CallAllCmdHandler.DESCRIPTION, null);
		registerCmdHandler(FileCmdHandler.COMMAND, new FileCmdHandler(), FileCmdHandler.DESCRIPTION, null);
	}
	
	public static class ListCmdHandler implements ICmdHandler 
	{
		public static final String COMMAND = "list";
		public static final String DESCRIPTION = "Print list of component operators";
		
		public ListCmdHandler(IAppAdmin appAdmin) 
		{
			appAdmin_ = appAdmin;
		}
		
		/**
		 * Sorts the returned array in place; a connection failure is printed instead of the list,
		 * and the result is 0 either way.
		 */
		public int commandEntered(Writer writer, String command, String[] args) 
		{
			try 
			{
				String[] operatorsList  = appAdmin_.getComponentOperatorList();
				Arrays.sort(operatorsList);
				for (int i= 0; i != operatorsList.length; i++) 
				{
					UtilityFunctions.writeln(writer, operatorsList[i]);
				}
			} 
			catch (CannotConnectException e) 
			{
				UtilityFunctions.writeln(writer, e.toString());
			}
							
			return 0;
		}
		
		private IAppAdmin appAdmin_;
		
	}
	
	protected static class CallCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "call";
		public static final String DESCRIPTION = "Excecute command on component operator(s)";
		public static final String USAGE = "call <operator name template>[, <operator name template>] command [param1][, param2] [" + OPTION_FREQUENCY_OF_INVOCATIONS + " <number of seconds> " + OPTION_NUMBER_OF_INVOCATIONS + " <number>]";		
		protected static final String CO_DELIM_CHAR = ",";
		
		public CallCmdHandler(IAppAdmin appAdmin)
		{
			appAdmin_ = appAdmin;
		}
		
		/**
		 * Strips the repeat options first, then treats the leading comma-joined arguments as
		 * operator templates and every argument after them as the command.
		 */
		public int commandEntered(Writer writer, String command, String[] args)
		{
			List newArgs = new ArrayList();
			int frequencyOfInvocations = Integer.MIN_VALUE;
			int numberOfInvocations = Integer.MIN_VALUE;		
			
			int j;
			// Stops before the last argument so an option name always has a value after it; a
			// trailing option name is kept as a plain argument at the check below. Example: [op1,
			// stop, -numberOfInvocations, 3, -frequencyOfInvocations, 5] leaves [op1, stop] with 3
			// invocations every 5 seconds.
			for (j = 0; j < args.length - 1; ++j)
			{
				if (OPTION_FREQUENCY_OF_INVOCATIONS.equals(args[j]))
				{
					try {
						frequencyOfInvocations = Integer.parseInt(args[j + 1]);
					} catch (NumberFormatException ex) {
						// invalid option values are treated as if the option is not set
					}
					// Skips the value even when it failed to parse, so it never becomes an
					// argument.
					++j;
				}
				else if (OPTION_NUMBER_OF_INVOCATIONS.equals(args[j]))
				{
					try {
						numberOfInvocations = Integer.parseInt(args[j + 1]);
					} catch (NumberFormatException ex) {
						// invalid option values are treated as if the option is not set
					}
					++j;
				}
				else
				{
					newArgs.add(args[j]);
				}
			}
			
			if (j < args.length)
			{
				newArgs.add(args[j]);
			}
			
			args = (String[]) newArgs.toArray(new String[newArgs.size()]);
			
			// True when exactly one option ended up set; an unparsable value counts as not set
			// here.
			if ((frequencyOfInvocations > Integer.MIN_VALUE) ^ (numberOfInvocations > Integer.MIN_VALUE))
			{
				UtilityFunctions.writeln(writer, "error usage: " + USAGE);
				return 0;
			}
			else if (numberOfInvocations == Integer.MIN_VALUE)
			{
				// With neither option set, the command runs once with no pause.
				numberOfInvocations = 1;
				frequencyOfInvocations = 0;
			}
			
			// Needs at least one template argument and one more argument.
			if (args.length >= 2) 
			{
				try 
				{
					List operatorTemplates = new ArrayList();
					int i= 0;
					// Keeps taking arguments as templates while a comma joins them. Example: [a, ,
					// b, restart] gives templates [a, b] and command text " \"restart\"", because
					// the first argument ends with a comma and the next one starts with it.
					do
					{
						StringTokenizer tokenizer = new StringTokenizer(args[i], CO_DELIM_CHAR);
						while (tokenizer.hasMoreTokens()) 
						{
							operatorTemplates.add(tokenizer.nextToken());
						}
						++i;
					}
					while ((i != args.length) && (args[i-1].endsWith(CO_DELIM_CHAR) || args[i].startsWith(CO_DELIM_CHAR)));
					
					StringBuffer commandText = new StringBuffer();
					while (i != args.length)
					{
						// every remaining argument is quoted into the command text
						commandText.append(" \"");
						commandText.append(args[i]);
						commandText.append("\"");
						++i;
					}
					
					// A set, so an operator matched by several templates is run once; the order of
					// the resulting array follows the HashSet, not the templates.
					Set componentOperatorHandles = new HashSet();
					Iterator listIterator = operatorTemplates.iterator();
					String[] allOperators = appAdmin_.getComponentOperatorList();
					while (listIterator.hasNext()) 
					{
						String template = (String)listIterator.next();						
						for (int k= 0; k < allOperators.length; ++k) 
						{
							if (UtilityFunctions.isStringLike(allOperators[k], template, true)) 
							{								
								componentOperatorHandles.add(allOperators[k]);
							}
						}
					}
					if (componentOperatorHandles.size() > 0) 
					{
						String[] componentOperatorHandlesArray = (String[])componentOperatorHandles.toArray(new String[componentOperatorHandles.size()]);
						AppAdminCommandGroup.executeCommand(appAdmin_, componentOperatorHandlesArray, commandText.toString(), numberOfInvocations, frequencyOfInvocations, writer);
					} 
					else 
					{
						// Nothing is executed when no operator matches.
						UtilityFunctions.writeln(writer, "0 operators is found for template(s) " + operatorTemplates);
					}
				}
				catch (Exception e) 
				{
					UtilityFunctions.writeln(writer, UtilityFunctions.exceptionToString(e));
				}
			} 
			else 
			{
				UtilityFunctions.writeln(writer, "error usage: " + USAGE);
			}
			return 0;			
		}
		
		private IAppAdmin appAdmin_;
	}	
	
	protected static class CallAllCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "callAll";
		public static final String DESCRIPTION = "Excecute command on all registered component operators";
		public static final String USAGE = "callAll [" + CallAllCmdHandler.BACKEND + "] [" + CallAllCmdHandler.FRONTEND + "] [" + CallAllCmdHandler.HOST
			+ " <host name template>] command [param1][, param2]... [" + OPTION_FREQUENCY_OF_INVOCATIONS
			+ " <number of seconds> " + OPTION_NUMBER_OF_INVOCATIONS + " <number>]";
		public static final String BACKEND = "-backend";
		public static final String FRONTEND = "-frontend";
		public static final String HOST = "-host";
		
		public CallAllCmdHandler(IAppAdmin appAdmin)
		{
			appAdmin_ = appAdmin;
		}

		/**
		 * Unlike call, an option given last without a value is a usage error, and frequency and
		 * count may be given separately, with defaults of 0 and 1.
		 */
		public int commandEntered(Writer writer, String command, String[] args)
		{
			boolean backendOptionSet = false;
			boolean frontendOptionSet = false;
			
			boolean includeBackendProcesses = true;
			boolean includeFrontendProcesses = true;
			String hostNameTemplate = null;
			
			int frequencyOfInvocations = 0;
			int numberOfInvocations = 1;
			StringBuffer commandText = new StringBuffer();
			
			if (args.length > 0)
			{
				for (int i = 0; i != args.length; ++i)
				{
					String arg = args[i];
					
					// No filter includes both kinds, and one filter alone includes only that kind.
					// Given together in any order, both are included: for "-frontend -backend",
					// the first clears backend, and the second sets it again while leaving
					// frontend set.
					if (BACKEND.equals(arg))
					{
						backendOptionSet = true;
						includeBackendProcesses = true;
						if (!frontendOptionSet)
						{
							includeFrontendProcesses = false;
						}
					}
					else if (FRONTEND.equals(arg))
					{
						frontendOptionSet = true;
						includeFrontendProcesses = true;
						if (!backendOptionSet)
						{
							includeBackendProcesses = false;
						}
					}
					else if (HOST.equals(arg))
					{
						if (i == args.length - 1)
						{
							UtilityFunctions.writeln(writer, "error usage: " + USAGE);
							return 0;
						}
						
						hostNameTemplate = args[++i];
					}
					else if (OPTION_FREQUENCY_OF_INVOCATIONS.equals(arg))
					{
						if (i == args.length - 1)
						{
							UtilityFunctions.writeln(writer, "error usage: " + USAGE);
							return 0;
						}
						try {
							// The value is consumed even if it does not parse, keeping the
							// default.
							frequencyOfInvocations = Integer.parseInt(args[++i]);
						} catch (NumberFormatException ex) {
							// invalid option value keeps the default
						}
					}
					else if (OPTION_NUMBER_OF_INVOCATIONS.equals(arg))
					{
						if (i == args.length - 1)
						{
							UtilityFunctions.writeln(writer, "error usage: " + USAGE);
							return 0;
						}
						try {
							numberOfInvocations = Integer.parseInt(args[++i]);
						} catch (NumberFormatException ex) {
							// invalid option value keeps the default
						}
					}
					else
					{
						// Any argument that is not an option becomes a quoted word of the command
						// text, in the order given.
						commandText.append(" \"");
						commandText.append(arg);
						commandText.append("\"");
					}
				}
				
				try {
					ComponentOperatorData[] operatorDatas = appAdmin_.getComponentOperatorDataList();
					Collection operatorHandles = new ArrayList(operatorDatas.length);
					for (int i = 0; i < operatorDatas.length; ++i)
					{						
						ComponentOperatorData operatorData = operatorDatas[i];
						boolean isBackend = operatorData.isBackendComponent();
						
						// A host template, when given, must also match the operator's host name.
						if (((isBackend && includeBackendProcesses) || (!isBackend && includeFrontendProcesses))
							&& (hostNameTemplate == null || UtilityFunctions.isStringLike(operatorData.getHostName(), hostNameTemplate))) 
						{
							operatorHandles.add(operatorData.getHandle());
						}
					}
					// Called even with no matching operators; then only the header line is
					// written.
					AppAdminCommandGroup.executeCommand(appAdmin_, (String[])operatorHandles.toArray(new String[operatorHandles.size()]), commandText.toString(), numberOfInvocations, frequencyOfInvocations, writer);
				} catch (CannotConnectException ex) {
					UtilityFunctions.writeln(writer, UtilityFunctions.exceptionToString(ex));
				}
			} 
			else
			{
				UtilityFunctions.writeln(writer, "error usage: " + USAGE);
			}
			
			return 0;
		}
		
		private IAppAdmin appAdmin_;
	}
	
	public static class FileCmdHandler implements ICmdHandler
	{
		public static final String COMMAND = "file";
		public static final String DESCRIPTION = "Process commands from file";		
		public static final String USAGE = "file<filename>";
		
		/**
		 * Lines are written to the global interpreter's writer, not the writer passed in; the
		 * reader is closed even after a read error.
		 */
		public int commandEntered(Writer writer, String cmd, String[] args)
		{
			if (args.length == 1) 
			{
				BufferedReader reader = null;
				try 
				{
					reader = new BufferedReader(new FileReader(args[0]));
					String command;
					while ((command = reader.readLine()) != null)
					{
						GlobalSystem.getCmdInterpreter().interpretLine(
							GlobalSystem.getCmdInterpreter().getWriter(),
							command, true);
					}
				}
				catch (IOException ex)
				{
					UtilityFunctions.writeln(writer, UtilityFunctions.exceptionToString(ex));
				}
				
				if (reader != null)
				{
					try 
					{
						reader.close();
					}
					catch (IOException e)
					{
						UtilityFunctions.writeln(writer, UtilityFunctions.exceptionToString(e));
					}
				}
				 		
			}
			else 
			{
				UtilityFunctions.writeln(writer, "error usage: " + USAGE);
			}
			
			return 0;
		}
	}
	
	/**
	 * Reorders the caller's operatorNames array in place so that this process's own handle runs
	 * last. Example: [me, a, b] becomes [b, a, me] and runs b, a, then me; later rounds keep that
	 * order.
	 */
	static void executeCommand(IAppAdmin appAdmin, String[] operatorNames, final String commandText, int numberOfInvocations, int frequencyOfInvocations, Writer writer) 
	{
		String myHandle = GlobalSystem.getProcessHandle();
		
		UtilityFunctions.writeln(writer, "Trying to execute command " + commandText + " on operators " +
			Arrays.asList(operatorNames) + " numberOfInvocations = " + numberOfInvocations +
			" frequencyOfInvocations = " + frequencyOfInvocations);
		
		for (int number = 0; number < numberOfInvocations; ++number)
		{
			// No pause before the first round, and none at all when frequency is 0 or negative.
			if (number > 0 && frequencyOfInvocations > 0)
			{
				try {
					Thread.sleep(frequencyOfInvocations * 1000);
				} catch (InterruptedException ex) {
					// Restores the interrupt flag and abandons the remaining rounds.
					Thread.currentThread().interrupt();
					return;
				}
			}
			
			// A fresh pool per round; shutdown in finally refuses new tasks but does not interrupt
			// ones still running past their timeout.
			ExecutorService executor = Executors.newCachedThreadPool();
			List stuckedFutures = new ArrayList();
			
			try
			{
				for (int i= 0; i < operatorNames.length; ++i)
				{
					try
					{
						// the own process is moved to the end of the list
						if (operatorNames[i].equals(myHandle) && i != operatorNames.length - 1)
						{
							operatorNames[i] = operatorNames[operatorNames.length - 1];
							operatorNames[operatorNames.length - 1] = myHandle;
						}
						
						final String message = operatorNames[i] + ">";
						final IComponentOperator operator = appAdmin.getComponentOperator(operatorNames[i]);			
						Callable operatorExecutor = new Callable()
						{							
								public Object call() throws Exception
								{
									return operator.executeCommand(GlobalSystem.getUserTicket(), commandText);
								}							
						};
						
						Future future = executor.submit(operatorExecutor);
						Object result = null;
						
						try
						{							
							// Operators are waited on one after another, so three unresponsive
							// operators hold a round for about 30 seconds.
							result = future.get(10000L, TimeUnit.MILLISECONDS);
						}
						catch (ExecutionException e)
						{
							// Rethrows the operator's own exception so the handler below reports
							// it rather than the wrapper.
							throw e.getCause();
						}
						catch (TimeoutException e)
						{
							stuckedFutures.add(future);						
						}				
						
						// A timed-out call prints "got stuck", and so does an operator that
						// returns null.
						UtilityFunctions.writeln(writer, message + ((result == null) ? " got stuck"
							: result));
					}
					catch (Throwable t)
					{
						UtilityFunctions.writeln(writer, "Cannnot execute command '" + commandText +
							"' on operator '" + operatorNames[i] + "'");
			
						UtilityFunctions.writeln(writer, UtilityFunctions.exceptionToString(t));
					}
				}
			}
			finally
			{
				executor.shutdown();
			}
		}
	}
	        
}
