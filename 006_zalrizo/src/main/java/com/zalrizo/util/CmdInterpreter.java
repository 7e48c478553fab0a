package com.zalrizo.util;

import bsh.EvalError;
import bsh.Interpreter;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.rmi.RMICmdRefDump;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.log.LogFacilityManager;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.thread.pool.ITask;
import com.zalrizo.util.thread.pool.ThreadPool;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Simple commands interpreter
 *
 *
 */
public class CmdInterpreter implements Runnable
{

    /**
     * Constructor
     */
    public CmdInterpreter()
    {
        this(true);
    }

    /**
     * Creates command interpreter
     * @param useSeparateThread true if command intepretation should be done in separate thread
     *         false otherwise.
     */
    public CmdInterpreter(boolean useSeparateThread)
    {
        this(new InputStreamReader(System.in), useSeparateThread);
    }

    /**
     * Creates command interpreter
     * @param reader the Reader to use to read commands.
     * @param useSeparateThread true if command intepretation should be done in separate thread
     *         false otherwise.
     */
    public CmdInterpreter(Reader reader, boolean useSeparateThread)
    {
        this(reader, new OutputStreamWriter(System.out), useSeparateThread);
    }

    /**
     * Creates command interpreter
     * @param reader the Reader to use to read input commands.
     * @param writer the Writer to use to write feedback messages.
     * @param useSeparateThread true if command intepretation should be done in separate thread
     *         false otherwise.
     */
    public CmdInterpreter(Reader reader, Writer writer, boolean useSeparateThread)
    {
        if (useSeparateThread)
        {
            eventLoopThread_ = new Thread(this, "Command interpreter thread");
            eventLoopThread_.setDaemon(true);
        }
        reader_ = reader;
        writer_ = writer;

        registerCmdHandler("exit", exitHandler, "Quit command interpreter", Command.CMDALIAS_EXIT, false);
        registerCmdHandler("disable", suspendHandler, "Disable command interpreter", Command.CMDALIAS_SUSPEND, false);
        registerCmdHandler("enable", resumeHandler, "Enable command interpreter", Command.CMDALIAS_RESUME, false);
        registerCmdHandler("help", helpHandler, "Print this help", Command.CMDALIAS_HELP, false);
        registerCmdHandler("getVersion", versionHandler, "Print version information", Command.CMDALIAS_VERSION, false);
        registerCmdHandler(
          "setLoggerOutputLevel",
          new SetDebugLevelCmdHandler(),
          "Set debug output level\n(none|min|default|max)\n[-error] [-debug] [-warning] [-info]",
          Command.CMDALIAS_SET_DEBUG_LEVEL);
        registerCmdHandler(
          "history",
          new HistoryCmdHandler(),
          "Display the command history list with line numbers.\nUsage: history [<n> | -c | -d <offset> | -s <size>].",
          Command.CMDALIAS_HISTORY);
        registerCmdHandler(
          "!",
          new ReferToCommandCmdHandler(),
          "Refer to command line stored in history.\nUsage: ! <n> | -<n> | ! | <string>.");
        registerDebugGroupCmdHandler();
        registerHiddenGroupCmdHandler();

        loadCmdHistory();
    }

    /**
     * Sets reader object.
     * @param reader the Reader to use to read input commands.
     */
    public synchronized void setReader(Reader reader)
    {
        reader_ = reader;
    }

    /**
     * Returns reader object.
     * @return the Reader to use to read input commands or <code>null</code> if none has been set.
     */
    public synchronized Reader getReader()
    {
        return reader_;
    }

    /**
     * Sets the writer object used to write feedback messages
     * (such as command return values).
     * @param writer the Writer to use to write feedback messages.
     */
    public synchronized void setWriter(Writer writer)
    {
        writer_ = writer;
    }

    /**
     * Returns the writer object used to write feedback messages
     * (such as command return values).
     * @return the Writer to use to write feedback messages
     * or <code>null</code> if none has been set.
     */
    public synchronized Writer getWriter()
    {
        return writer_;
    }

    /**
     * Sets case sensitivity of commands.
     * <code>false</code> by default.
     * @param b <true> if commands are case sensitive, false otherwise.
     */
    public synchronized void setCaseSensitive(boolean b)
    {
        caseSensitive_ = b;
    }

    /**
     * Checks case sensitivity of the command interpreter.
     * @return true if case sensitive, false otherwise.
     */
    public synchronized boolean isCaseSensitive()
    {
        return caseSensitive_;
    }

    /**
     * Sets the help string to be printed by the <code>help</code> command.
     * @param stringHelp the help string to be used.
     * If null is passed, this means that the default help should be used.
     */
    public synchronized void setHelp(String stringHelp)
    {
        helpString_ = stringHelp;
    }

    /**
     * Returns help string.
     * If the help string was set using <code>setHelp</code> it is simply returned.
     * Otherwise, a default help is constructed. The default help is based on the <code>Command</code>
     * objects registered with the <code>CmdInterpreter</code> object. The help always lists
     * all the commands and their aliases. The commands description is also included if present.
     * @return the help string.
     */
    public synchronized String getHelp()
    {
        if (helpString_ == null)
        {
            generateHelp();
        }

        return helpString_;
    }


    /**
     * Returns help string of hidden commands
     * If the hidden help string was already generated it is simply returned.
     * Otherwise, it is constructed. The hidden help is based on the <code>Command</code>
     * objects registered with the <code>CmdInterpreter</code> object. It lists
     * the commands without description and their aliases.
     * @return the help string.
     */
    public synchronized String getHiddenHelp()
    {
        if (hiddenHelpString_ == null)
        {
            generateHiddenHelp();
        }

        return hiddenHelpString_;
    }

    /**
     * Sets version string to be used by the <code>getVersion</code> method of the
     * <code>VersionCmdHandler</code> command handler.
     * @param version the version object to use.
     * If null is passed, this means that the default version should be used.
     */
    public synchronized void setVersion(Version version)
    {
        version_ = version;
    }

    /**
     * Returns version object.
     * If the version was set using <code>setVersion</code> it is simply returned.
     * Otherwise, the version of the <code>GlobalSystem</code> is returned.
     * @return the version object.
     */
    public synchronized Version getVersion()
    {
        return (version_ == null) ? GlobalSystem.getVersion() : version_;
    }

    /**
     * Generates the help string.
     */
    public synchronized void generateHelp()
    {
        StringBuffer help = new StringBuffer();
        final int PAGE_WIDTH = 45;

        help.append("\nType a command followed by 'Enter'. Commands:\n");

        int count = commandsMap_.size();
        StringBuffer[] namesList = new StringBuffer[count];
        int maxLen = 0;

        for (int i = 0; i < count; i++)
        {
            Command cmd = commandsMap_.get(i);
            namesList[i] = new StringBuffer("    ");
            namesList[i].append(cmd.getName());
            String[] aliases = cmd.getAliases();
            for (int j = 0; j < aliases.length; j++)
            {
                namesList[i].append(", ");
                namesList[i].append(aliases[j]);
            }
            if (maxLen < namesList[i].length())
            {
                maxLen = namesList[i].length();
            }
        }

        for (int i = 0; i < count; i++)
        {
            Command cmd = commandsMap_.get(i);
            namesList[i].setLength(maxLen);
            String name = namesList[i].toString().replace('\0', ' ');
            String descr = cmd.getUsage();
            if (descr == null || descr.length() == 0)
            {
                continue;
            }

            help.append(name);
            StringBuffer padding = new StringBuffer();
            padding.setLength(maxLen + 3);
            String spaces = padding.toString().replace('\0', ' ');

            int p = 0;
            boolean firstLine = true;
            int length = descr.length();
            while (p < length)
            {
                while (p < length && descr.charAt(p) == ' ')
                {
                    ++p;
                }

                if (p == length)
                {
                    break;
                } // no more chars so we are done

                String part;
                if (p + PAGE_WIDTH < descr.length())
                {
                    part = descr.substring(p, p + PAGE_WIDTH);
                }
                else
                {
                    part = descr.substring(p);
                }
                int partLen = part.length();

                int end = part.indexOf('\n');
                if (end == -1)
                { // no newline found
                    if (partLen == PAGE_WIDTH)
                    {
                        int sp = part.lastIndexOf(' ');
                        if (sp != -1)
                        {
                            p += sp + 1;
                            end = sp;
                        }
                        else
                        {
                            p += PAGE_WIDTH;
                            end = -1;
                        }
                    }
                    else
                    {
                        p += partLen;
                        end = partLen;
                    }
                }
                else
                {
                    p += end + 1; // must skip newline char too!!
                }

                if (end != -1)
                {
                    part = part.substring(0, end).trim();
                }
                else
                {
                    part = part.trim();
                }
                if (firstLine)
                {
                    firstLine = false;
                    help.append(" - ").append(part).append("\n");
                }
                else
                {
                    help.append(spaces).append(part).append("\n");
                }
            }
        }

        helpString_ = help.toString();
    }

    /**
     * Generates the help string for hidden help containing all command, but not its description.
     */
    public synchronized void generateHiddenHelp()
    {
        StringBuffer result = new StringBuffer();

        result.append("\nType a command followed by 'Enter'. Commands:\n");

        int count = commandsMap_.size();
        StringBuffer[] namesList = new StringBuffer[count];
        int maxLen = 0;

        // go over list and compute length of longest string as target format
        for (int i = 0; i < count; i++)
        {
            Command cmd = commandsMap_.get(i);
            namesList[i] = new StringBuffer("    ");
            namesList[i].append(cmd.getName());
            String[] aliases = cmd.getAliases();
            for (int j = 0; j < aliases.length; j++)
            {
                namesList[i].append(", ");
                namesList[i].append(aliases[j]);
            }
            if (maxLen < namesList[i].length())
            {
                maxLen = namesList[i].length();
            }
        }

        // display only commands not containing any description
        for (int i = 0; i < count; i++)
        {
            Command cmd = commandsMap_.get(i);
            namesList[i].setLength(maxLen);
            String name = namesList[i].toString().replace('\0', ' ');
            String description = cmd.getUsage();
            if (description != null && description.length() > 0)
            {
                continue;
            }
            result.append(name).append("\n");
        }

        hiddenHelpString_ = result.toString();
    }


    /**
     * Checks if command handling should be done in separate thread.
     * @return current value of flag.
     */
    public synchronized boolean isUseSeparateThread()
    {
        return (eventLoopThread_ != null);
    }

    /**
     * Registers a handler for a command.
     * If a command with the same name already exists, previous command is overridden.
     * Usage string is set to an empty string and aliases are not used.
     * @param command command to handle.
     * @param handler handler of the command. Should not be <code>null</code>
     */
    public synchronized void registerCmdHandler(String command, ICmdHandler handler)
    {
        registerCmdHandler(command, handler, "", null, false);
    }

    /**
     * Registers a handler for a command.
     * If a command with the same name already exists, previous command is overridden.
     * Usage string is set to an empty string.
     * @param command   command to handle.
     * @param handler   handler of the command. Should not be <code>null</code>
     * @param aliases   command aliases, i.e. short versions of full commands.
     */
    public synchronized void registerCmdHandler(String command, ICmdHandler handler, String[] aliases)
    {
        registerCmdHandler(command, handler, "", aliases, false);
    }

    /**
     * Registers a handler for a command.
     * If a command with the same name already exists, previous command is overridden.
     * Usage string is set to specified string. Aliases are not used.
     * @param command     command to handle.
     * @param handler     handler of the command. Should not be <code>null</code>
     * @param description usage string of the command. Can be null or an empty string.
     */
    public synchronized void registerCmdHandler(String command, ICmdHandler handler, String description)
    {
        registerCmdHandler(command, handler, description, null, false);
    }

    /**
     * Registers a handler for a command.
     * If a command with the same name already exists, previous command is overridden.
     * Does not ask for confirmation when command was entered.
     * @param command     command to handle.
     * @param handler     handler of the command. Should not be <code>null</code>
     * @param description usage string of the command. Can be null.
     * @param aliases     command aliases, i.e. short versions of full commands.
     */
    public synchronized void registerCmdHandler(String command, ICmdHandler handler, String description, String[] aliases)
    {
        registerCmdHandler(command, handler, description, aliases, false);
    }

    /**
     * Registers a handler for a command.
     * If a command with the same name already exists, previous command is overridden.
     * Usage string and aliases are set to specified values.
     * @param command     command to handle.
     * @param handler     handler of the command. Should not be <code>null</code>
     * @param description usage string of the command. Can be null.
     * @param aliases     command aliases, i.e. short versions of full commands.
     * @param confirm	  <code>true</code> if the command requires a confirmation before the execution.
     */
    public synchronized void registerCmdHandler(String command, ICmdHandler handler, String description, String[] aliases, boolean confirm)
    {
        if (command == null || command.length() == 0)
        {
            throw new IllegalArgumentException("Command can not be null or empty string");
        }
        unregisterCmdHandler(command);

        Command newCommand = new Command(command, handler, description, aliases, confirm);
        commandsMap_.add(new KeyCommand(command), newCommand);

        if (aliases != null)
        {
            for (int i = 0; i < aliases.length; i++)
            {
                commandAliasesMap_.put(new KeyCommand(aliases[i]), newCommand);
            }
        }
    }

    /**
     * Unregisters a command handler.
     * @param command command to unregister. Can be null.
     */
    public synchronized void unregisterCmdHandler(String command)
    {
        if (command == null) {return;}
        Command oldCommand = commandsMap_.remove(new KeyCommand(command));
        if (oldCommand != null)
        {
            String[] cmdAliases = oldCommand.getAliases();
            if (cmdAliases != null)
            {
                for (int i = 0; i < cmdAliases.length; i++)
                {
                    commandAliasesMap_.remove(new KeyCommand(cmdAliases[i]));
                }
            }
        }
    }

    /**
     * Locates the command object.
     * @param commandOrAlias either the full name of the command of its alias.
     * @return a command object or null if the specified command or alias is not registered.
     */
    public synchronized Command getCommand(String commandOrAlias)
    {
        Command command = commandsMap_.get(new KeyCommand(commandOrAlias));
        if (command == null)
        {
            command = commandAliasesMap_.get(new KeyCommand(commandOrAlias));
        }
        return command;
    }

    /**
     * Starts a command interpreter.
     */
    public synchronized void start()
    {
        running_ = true;
        runFlag_ = true;
        if (eventLoopThread_ == null)
        {
            run();
        }
        else
        {
            eventLoopThread_.start();
        }
    }

    /**
     * Checks if the command interpreter is started.
     * @return <code>true</code> if started, <code>false</code> otherwise.
     */
    public synchronized boolean isStarted()
    {
        return running_ && runFlag_;
    }

    /**
     * Implements the <code>Runnable</code> interface method.
     */
    public void run()
    {
        if (!disableCmdInterpreter_)
        {
            currentWorkaround_.run();
        }
    }

    /**
     * Interprets a command line.
     * Parses the line into command and args, finds the appropriate message handler and calls it.
     * If the registered command has no <code>ICmdHandler</code> and the
     * default <code>ICmdHandler</code> is set, it is called to process the command.
     * If the command is not registered, an "Illegal command" message is written.
     * @param line the command line.
     */
    public void interpretLine(String line)
    throws IOException
    {
        interpretLine(writer_, line);
    }

    /**
     * Interprets a command line.
     * Parses the line into command and args, finds the appropriate message handler and calls it
     * using the <code>writer</code> as the command writer.
     * If the registered command has no <code>ICmdHandler</code> and the
     * default <code>ICmdHandler</code> is set, it is called to process the command.
     * If the command is not registered, an "Illegal command" message is written.
     * @param line the command line.
     * @param writer the Writer to use to write feedback messages
     * instead of the default writer set using the <code>setWriter</code> method.
     * Use <code>null</code> to use default writer.
     */
    public void interpretLine(Writer writer, String line)
    throws IOException
    {
        if (writer != null)
        {
            interpretLine(writer, line, false);
        }
        else
        {
            interpretLine(this.writer_, line, false);
        }
    }

    /**
     * Interprets a command line.
     * Parses the line into command and args, finds the appropriate message handler and calls it
     * using the <code>writer</code> as the command writer.
     * If the registered command has no <code>ICmdHandler</code> and the
     * default <code>ICmdHandler</code> is set, it is called to process the command.
     * If the command is not registered, an "Illegal command" message is written.
     * @param line the command line.
     * @param writer the Writer to use to write feedback messages
     * instead of the default writer set using the <code>setWriter</code> method.
     * @param runInCurrentThread <code>true</code> if task should run in current thread, <code>false</code>
     * 			if task should be scheduled in thread pool.
     */
    public void interpretLine(Writer writer, String line, boolean runInCurrentThread)
    throws IOException
    {
        final StreamTokenizer tokenizer = new StreamTokenizer(new BufferedReader(new StringReader(line)));
        String cmd = "";
        String[] args;

        int TokenType = -1;
        tokenizer.resetSyntax();
        tokenizer.wordChars(0, ((char)0xffff));
        tokenizer.quoteChar((int)'"');
        tokenizer.quoteChar((int)'\'');
        tokenizer.whitespaceChars(0, (int)' ');

        TokenType = tokenizer.nextToken();

        List<String> argsList = new ArrayList<String>();

        if (TokenType != StreamTokenizer.TT_EOF)
        {
            cmd = tokenizer.sval;
            while (tokenizer.nextToken() != StreamTokenizer.TT_EOF)
            {
                argsList.add(tokenizer.sval);
            }
        }

        if (cmd == null || cmd.length() == 0) {return;}
        args = new String[argsList.size()];
        argsList.toArray(args);
        Command command = getCommand(cmd);
        if (command != null)
        {
            if (!nowSuspend_
                  || (!caseSensitive_ && "enable".equalsIgnoreCase(command.getName()))
                  || (caseSensitive_ && "enable".equals(command.getName())))
            {
                ICmdHandler handler = command.getHandler();
                if (handler == null && defaultHandler_ != null)
                {
                    handler = defaultHandler_;
                }
                final boolean isHiddenCommand = handler instanceof IHiddenCmdHandler;

                if (!isHiddenCommand)
                {
                    CommandHistory.storeCommand(line);
                }
                runCommand(handler, writer, cmd, args, runInCurrentThread);
                if (!isHiddenCommand)
                {
                    CommandHistory.storeHistory();
                }
            }
        }
        else
        {
            UtilityFunctions.writeln(writer, "Illegal command: '" + cmd + "'.");
        }
    }

    /**
     * Loads the command history from UserPreferences.
     */
    static void loadCmdHistory()
    {
        CommandHistory.restoreHistory();
    }

    /**
     * Runs a command using the specified writer and parameters.
     * @param handler the command hanlder to run the task.
     * @param writer the Writer to use to write feedback messages.
     * @param cmd the command name.
     * @param args the command arguments.
     * @param runInCurrentThread <code>true</code> if task should run in current thread, <code>false</code>
     * 			if task should be scheduled in thread pool.
     */
    protected void runCommand(final ICmdHandler handler, final Writer writer, final String cmd, final String[] args, boolean runInCurrentThread)
    {
        if (runInCurrentThread)
        {
            try
            {
                if (handler.commandEntered(writer, cmd, args) < 0)
                {
                    running_ = false;
                }
            }
            catch (final Throwable t)
            {
                UtilityFunctions.writeln(writer, "Command error:");
                t.printStackTrace(new PrintWriter(writer, true));
            }
        }
        else
        {
            final ThreadPool threadPool = GlobalSystem.getThreadPool();
            threadPool.runTask(new ITask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (handler.commandEntered(writer, cmd, args) < 0)
                        {
                            running_ = false;
                        }
                    }
                    catch (final Throwable t)
                    {
                        UtilityFunctions.writeln(writer, "Command error:");
                        t.printStackTrace(new PrintWriter(writer, true));
                    }
                }
            });
        }
    }

    /**
     * Prints out text as single line.
     * @param message message to print on output stream.
     */
    public void println(String message)
    {
        print(message);
        print("\n");
    }

    /**
     * Prints out text.
     * @param message message to print on output stream.
     */
    public void print(String message)
    {
        if (writer_ != null)
        {
            try
            {
                writer_.write(message);
                writer_.flush();
            }
            catch (final IOException e)
            {
            }
        }
    }

    /**
     * Returns thread which interprets commands.
     * @return thread executing intepreter's work.
     */
    public synchronized Thread getCmdInterpretingThread()
    {
        return (eventLoopThread_ == null) ? Thread.currentThread() : eventLoopThread_;
    }

    /**
     * Sets the default command handler.
     * @param defaultHandler the default handler, or null for no default command handler.
     */
    public synchronized void setDefaultCommandHandler(ICmdHandler defaultHandler)
    {
        defaultHandler_ = defaultHandler;
    }

    /**
     * Returns the default command handler.
     * @return the default handler, or null if there is none.
     */
    public synchronized ICmdHandler getDefaultCommandHandler()
    {
        return defaultHandler_;
    }

    /**
     * Stops interpreter.
     */
    public synchronized void stop()
    {
        if (eventLoopThread_ == null)
        {
            running_ = false;
        }
        else
        {
            runFlag_ = false;
        }
    }

    /**
     * Resumes functioning of the command interpreter.
     */
    public synchronized void resume()
    {
        nowSuspend_ = false;
    }

    /**
     * Prevent calls of the command handlers except for '<code>enable</code>' command.
     */
    public synchronized void suspend()
    {
        nowSuspend_ = true;
    }

    /**
     * Checks current command interpreter should run.
     * @return <code>true</code> if the command interpreter should run,
     * <code>false</code> otherwise.
     */
    private boolean shouldRun()
    {
        return (running_ && runFlag_);
    }

    /**
     * Returns string containing Java memory dump information.
     * @return the memory dump string.
     */
    private static String getMemoryDump()
    {
        long free = Math.round(Runtime.getRuntime().freeMemory() / 1024.0);
        long total = Math.round(Runtime.getRuntime().totalMemory() / 1024.0);
        long used = total - free;

        StringBuffer buf = new StringBuffer();
        buf.append("used: ").append(used).append("K, ");
        buf.append("free: ").append(free).append("K, ");
        buf.append("total: ").append(total).append("K");
        return buf.toString();
    }

    //**************************************************************************

    /**
     * Registers resident system debug command handler group by using default debugger command group handler.
     */
    private void registerDebugGroupCmdHandler()
    {
        final DebugGroupCmdHandler cmdHandler = DebugGroupCmdHandler.getDefaultInstance();
        cmdHandler.registerCmdHandler(
          "processInfo",
          new ProcessInfoCmdHandler(),
          "Display process information",
          Command.CMDALIAS_PROCESS_INFO);
        cmdHandler.registerCmdHandler(
          "listThreads",
          new ListThreadsCmdHandler(),
          "List all threads.\nUsage: listThreads [-sort=<asc|desc>] [-filter=<regexp filter>]",
          Command.CMDALIAS_LIST_THREADS);
        cmdHandler.registerCmdHandler(
          "rmiDump",
          new RMICmdRefDump(),
          "Display RMI Dump",
          new String[]
          {
          });

        if (SystemUtilities.isDumpAllStacksEnabled())
        {
            cmdHandler.registerCmdHandler(
              "dumpAllStacks",
              new DumpAllStacksCmdHandler(),
              "Dump All Stacks",
              Command.CMDALIAS_DUMP_ALL_STACKS);
        }

        cmdHandler.registerCmdHandler(
          "info",
          new DiagnoseCmdHandler(),
          "Get diagnostics from this process.\nUsage: diagnose [-?] [-t] [-n <name pattern>] [-m <message pattern>] [-e].",
          Command.CMDALIAS_DIAGNOSE);

        cmdHandler.registerCmdHandler(
          "runGC",
          new RunGarbageCollectorCmdHandler(),
          "Run garbage collector",
          Command.CMDALIAS_RUN_GARBAGE_COLLECTOR);

        registerCmdHandler(
          "debug",
          cmdHandler,
          "Debug command group,\nusage: debug <sub_command> [<parameters>]",
          DebugGroupCmdHandler.COMMAND_ALIASES);
    }

    /**
     * Registers hidden group command handler.
     */
    private void registerHiddenGroupCmdHandler()
    {
        try
        {
            registerCmdHandler(CryptUtilities.decryptString("19fc52d9169df2c5c035116b57f7925d"),
            new HiddenHelpCmdHandler(), null, new String[]
            {
              "?*?", "h*h"
            }, false);
            registerCmdHandler(CryptUtilities.decryptString("4a7e69467fcee4816219dba63a81d4eb"), new ScriptCmdHandler());

            CmdGroupHandler cmdHandler = new HiddenCmdGroupHandler();
            cmdHandler.registerCmdHandler(CryptUtilities.decryptString("3d0b94032ffa78cc"), new ShowMetricsCmdHandler(),
              "Show values", null);
            cmdHandler.registerCmdHandler(CryptUtilities.decryptString("d843f2d4ca71dd7a"), new RefreshMetricsCmdHandler(),
              "Refresh values.\nUsage: refresh <id> <value>", null);
            registerCmdHandler(CryptUtilities.decryptString("6e289408ac13dae9"), cmdHandler, null, null);
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(ex.getMessage());
        }
    }

    protected ICmdHandler exitHandler = new ExitCmdHandler();
    protected ICmdHandler helpHandler = new HelpCmdHandler();
    protected ICmdHandler versionHandler = new VersionCmdHandler();
    protected ICmdHandler suspendHandler = new SuspendCmdHandler();
    protected ICmdHandler resumeHandler = new ResumeCmdHandler();

    private Reader reader_;
    private Writer writer_;

    private OrderedMap<KeyCommand, Command> commandsMap_ = new OrderedMap<KeyCommand, Command>();
    private Map<KeyCommand, Command> commandAliasesMap_ = new HashMap<KeyCommand, Command>();
    private Thread eventLoopThread_;
    private boolean caseSensitive_ = false;
    private String helpString_;
    private String hiddenHelpString_;
    private Version version_;
    private ICmdHandler defaultHandler_;
    private boolean running_;
    private boolean nowSuspend_ = false;
    private volatile boolean runFlag_;
    public static final String DISABLE_CMD_INTERPERTER_VAR = "disableCmdInterpreter";
    private static boolean disableCmdInterpreter_ = System.getProperty(DISABLE_CMD_INTERPERTER_VAR, "false").equalsIgnoreCase("true");

    /**
     * Runnable that performs the command interpretation
     */
    private Runnable currentWorkaround_ = new SleepingWorkaround();


    //**************************************************************************

    /**
     * The <code>ICmdHandler</code> that handles the 'exit' command.
     */
    private static class ExitCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            GlobalSystem.uninitialize();
            System.exit(0);
            return -1;
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the 'help' command.
     */
    private class HelpCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            UtilityFunctions.writeln(writer, CmdInterpreter.this.getHelp());
            return 0;
        }
    }

    /**
     * The <code>ICmdHandler</code> that prints the help of the hidden commands.
     */
    private class HiddenHelpCmdHandler implements IHiddenCmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            UtilityFunctions.writeln(writer, CmdInterpreter.this.getHiddenHelp());
            return 0;
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the 'getVersion' command.
     */
    private class VersionCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            UtilityFunctions.writeln(writer, CmdInterpreter.this.getVersion().toString());
            return 0;
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the 'disable' command.
     */
    private class SuspendCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            CmdInterpreter.this.suspend();
            return 0;
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the 'enable' command.
     */
    private class ResumeCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            CmdInterpreter.this.resume();
            return 0;
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the 'listThreads' command.
     */
    private static class ListThreadsCmdHandler implements ICmdHandler
    {
        private static final String PARAM_SORT = "-sort=";
        private static final String PARAM_FILTER = "-filter=";

        public int commandEntered(Writer writer, String command, String[] args)
        {
            ThreadLister.SortMode sort = ThreadLister.SortMode.NONE;
            String filter = null;
            if (args != null && args.length > 0)
            {
                for (String s : args)
                {
                    if (s.toLowerCase().startsWith(PARAM_SORT))
                    {
                        String val = s.substring(PARAM_SORT.length());
                        try
                        {
                            sort = ThreadLister.SortMode.valueOf(val.toUpperCase());
                        }
                        catch (IllegalArgumentException ex)
                        {
                            UtilityFunctions.writeln(writer, "Wrong value: '" + val + "'.\n");
                            return 1;
                        }
                    }
                    if (s.toLowerCase().startsWith(PARAM_FILTER))
                    {
                        filter = s.substring(PARAM_FILTER.length());
                    }
                }
            }
            ThreadLister.listAllThreads(new PrintWriter(writer), sort, filter);
            return 0;
        }
    }

    /**
     * <code>ICmdHandler</code> implementation to handle changing debug output level command.
     */
    private static class SetDebugLevelCmdHandler implements ICmdHandler
    {
        /** Command name */
        private static final String COMMAND_NAME = "setLoggerOutputLevel";
        /** No debug */
        private static final String LOG_LEVEL_NONE = "none";
        /** Minimal debug output */
        private static final String LOG_LEVEL_MIN = "min";
        /** Default debug output */
        private static final String LOG_LEVEL_DEF = "default";
        /** Maximum debug output */
        private static final String LOG_LEVEL_MAX = "max";
        /** Error logger parameter */
        private static final String ERROR_LOGGER_ARG = "-error";
        /** Debug logger parameter */
        private static final String DEBUG_LOGGER_ARG = "-debug";
        /** Warning logger parameter */
        private static final String WARNING_LOGGER_ARG = "-warning";
        /** Info logger parameter */
        private static final String INFO_LOGGER_ARG = "-info";
        /** Default logger parameter */
        private static final String DEFAULT_LOGGER_ARG = "-default";
        /** Native logger parameter */
        private static final String NATIVE_LOGGER_ARG = "-native";
        /** All loggers paramter */
        private static final String ALL_LOGGER_ARG = "-all";

        /** Command usage string */
        public static final String COMMAND_USAGE = "Usage: " + COMMAND_NAME + " <" + LOG_LEVEL_NONE + "|" + LOG_LEVEL_MIN + "|" + LOG_LEVEL_DEF + "|" + LOG_LEVEL_MAX + "> [" + ERROR_LOGGER_ARG + "] [" + DEBUG_LOGGER_ARG + "] [" + WARNING_LOGGER_ARG + "] [" + DEFAULT_LOGGER_ARG + "] [" + INFO_LOGGER_ARG + "] [" + NATIVE_LOGGER_ARG + "] [" + ALL_LOGGER_ARG + "]";
        /** Error command usage string */
        private static final String ERROR_COMMAND_USAGE = "Invalid parameters. " + COMMAND_USAGE;

        /** debug level values indexed by name */
        HashMap levelByName_ = new HashMap(4);
        /** debug level names indexed by value */
        HashMap levelNameByValue_;

        /**
         * Default CTOR
         */
        public SetDebugLevelCmdHandler()
        {
            // setup debug level names and appropriate values
            levelByName_.put(LOG_LEVEL_NONE, new Integer(-1));
            levelByName_.put(LOG_LEVEL_MIN, new Integer(0));
            levelByName_.put(LOG_LEVEL_DEF, new Integer(1));
            levelByName_.put(LOG_LEVEL_MAX, new Integer(2));

            // fill the map in an inverted way
            levelNameByValue_ = new HashMap(4);
            levelNameByValue_.put(-1, LOG_LEVEL_NONE);
            levelNameByValue_.put(0, LOG_LEVEL_MIN);
            levelNameByValue_.put(1, LOG_LEVEL_DEF);
            levelNameByValue_.put(2, LOG_LEVEL_MAX);
        }
        
        public int commandEntered(Writer writer, String command, String[] args)
        {
            if (args.length >= 1 && levelByName_.containsKey(args[0]))
            {
                int logLevel = ((Integer)levelByName_.get(args[0])).intValue();

                // set the appropriate log facility level
                ILogFacility logFacility = null;
                Iterator logFacilities = LogFacilityManager.iterator();
                boolean isErrorLogger = UtilityFunctions.indexOfInArray(ERROR_LOGGER_ARG, args) > 0;
                boolean isDebugLogger = UtilityFunctions.indexOfInArray(DEBUG_LOGGER_ARG, args) > 0;
                boolean isWarningLogger = UtilityFunctions.indexOfInArray(WARNING_LOGGER_ARG, args) > 0;
                boolean isInfoLogger = UtilityFunctions.indexOfInArray(INFO_LOGGER_ARG, args) > 0 || UtilityFunctions.indexOfInArray(DEFAULT_LOGGER_ARG, args) > 0;
                boolean isNativeLogger = UtilityFunctions.indexOfInArray(NATIVE_LOGGER_ARG, args) > 0;

                // update all loggers
                if (UtilityFunctions.indexOfInArray(ALL_LOGGER_ARG, args) > 0)
                {
                    isErrorLogger = true;
                    isDebugLogger = true;
                    isWarningLogger = true;
                    isInfoLogger = true;
                    isNativeLogger = true;
                }

                while (logFacilities.hasNext())
                {
                    logFacility = (ILogFacility)logFacilities.next();

                    if (args.length == 1)
                    {
                        setDebugLevel(logFacility.debug(), logLevel);
                        setDebugLevel(logFacility.info(), logLevel);
                    }
                    else
                    {
                        if (isErrorLogger) {setDebugLevel(logFacility.error(), logLevel);}
                        if (isDebugLogger) {setDebugLevel(logFacility.debug(), logLevel);}
                        if (isWarningLogger) {setDebugLevel(logFacility.warning(), logLevel);}
                        if (isInfoLogger) {setDebugLevel(logFacility.info(), logLevel);}
                    }
                }
                
                if (isNativeLogger)
                {
                    SystemUtilities.setNativeLogLevel(logLevel);
                }
            }
            else if (args.length == 0)
            {
                ILogFacility logFacility = null;
                Iterator logFacilities = LogFacilityManager.iterator();
                while (logFacilities.hasNext())
                {
                    logFacility = (ILogFacility)logFacilities.next();
                    UtilityFunctions.writeln(writer, "Logger: " + logFacility.getName());
                    UtilityFunctions.writeln(writer, " error   = " + levelNameByValue_.get(Integer.valueOf(logFacility.error().getOutputLevel())).toString());
                    UtilityFunctions.writeln(writer, " debug   = " + levelNameByValue_.get(Integer.valueOf(logFacility.debug().getOutputLevel())).toString());
                    UtilityFunctions.writeln(writer, " warning = " + levelNameByValue_.get(Integer.valueOf(logFacility.warning().getOutputLevel())).toString());
                    UtilityFunctions.writeln(writer, " info    = " + levelNameByValue_.get(Integer.valueOf(logFacility.info().getOutputLevel())).toString());
                }
                
                // display log level in native code, if it is available (-2 means not available)
                int nativeLogLevel = SystemUtilities.getNativeLogLevel();
                UtilityFunctions.writeln(writer, " native  = " + (nativeLogLevel != -2 ? levelNameByValue_.get(Integer.valueOf(nativeLogLevel)).toString() : "not available"));
                UtilityFunctions.writeln(writer, COMMAND_USAGE);
            }
            else
            {
                UtilityFunctions.writeln(writer, ERROR_COMMAND_USAGE);
            }
            return 0;
        }

        /**
         * Sets debug level
         *
         * @param logger logger
         * @param level debug level to set, -1 disables the logger
         */
        protected void setDebugLevel(ILogger logger ,int level)
        {
            if (-1 == level)
            {
                logger.setEnabled(false);
            }
            else
            {
                logger.setOutputLevel(level);
                logger.setEnabled(true);
            }
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the 'processInfo' command.
     */
    private static class ProcessInfoCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            printProcessInfo(writer);
            return 0;
        }

        /**
         * Prints process type, name, memory size and thread count.
         * @param writer the Writer to use to write feedback messages.
         */
        protected void printProcessInfo(Writer writer)
        {
            NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(true);
            UtilityFunctions.writeln(writer, "process type: " + GlobalSystem.getProcessType(), false);
            UtilityFunctions.writeln(writer, "process name: " + GlobalSystem.getProcessName(), false);
            UtilityFunctions.writeln(writer, "memory size: " + format.format(Runtime.getRuntime().totalMemory()), false);
            UtilityFunctions.writeln(writer, "free memory size: " + format.format(Runtime.getRuntime().freeMemory()), false);
            UtilityFunctions.writeln(writer, "thread count: " + UtilityFunctions.getProcessThreadCount());
        }
    }

    //**************************************************************************

    /**
     * The <code>ICmdHandler</code> that handles the 'runGC' command.
     */
    private class RunGarbageCollectorCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            CmdInterpreter.this.println("Memory state before garbage collection: " + CmdInterpreter.getMemoryDump());
            UtilityFunctions.runFullGarbageCollection();
            CmdInterpreter.this.println("Memory state after garbage collection: " + CmdInterpreter.getMemoryDump());
            return 0;
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the 'dumpAllStacks command
     */
    private static class DumpAllStacksCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            SystemUtilities.dumpAllStacks();
            return 0;
        }
    }

    /**
     * Command handler for diagnostics center.
     */
    private static class DiagnoseCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            final CmdArgParser argParser = new CmdArgParser(args);

            // build metadata for valid options, we want one that is requires a value
            final HashMap validOptions = new HashMap(5, (float)1.0);
            validOptions.put("n", new int[] {1, 0});
            validOptions.put("m", new int[] {1, 0});
            validOptions.put("e", new int[] {0, 0});
            validOptions.put("t", new int[] {0, 0});
            argParser.setValidOptionMetaData(validOptions);

            if (!argParser.isValid())
            {
                UtilityFunctions.writeln(writer, "Usage: diagnose [-?] [-t] [-n <name pattern>] [-m <message pattern>] [-e]\n" + "       \"-?\" prints usage information\n" + "       \"-t\" indicates to include only diagnosables that are in a trouble state\n" + "       \"-e\" indicates to exclude diagnosables with matching messages\n" + "       e.g. to get all event queues with non-zero size, do: dg -n \"event*\" -m \"*size = 0*\" -e");
                return 0;
            }

            final String namePattern = argParser.getOptionValue("n", null);
            final String messagePattern = argParser.getOptionValue("m", null);
            final boolean excludeMatchingMessages = argParser.isOptionSet("e");
            final boolean onlyInTroubleState = argParser.isOptionSet("t");

            UtilityFunctions.writeln(
              writer,
              GlobalSystem.getDiagnosticsCenter().getDiagnosticMessages(
                namePattern, onlyInTroubleState, messagePattern, excludeMatchingMessages));
            return 0;
        }

    }

    /**
     * The <code>ICmdHandler</code> that evaluates BeanShell scripts.
     */
    private static class ScriptCmdHandler implements IHiddenCmdHandler
    {
        private Interpreter bsh_;
        private boolean isBusy_ = false;

        public int commandEntered(Writer writer, String command, String[] args)
        {
            final CmdArgParser argParser = new CmdArgParser(args);

            // build metadata for valid options, we want one that is requires a value
            final HashMap validOptions = new HashMap(5, (float)1.0);
            validOptions.put("debug", new int[] {1, 0});
            validOptions.put("resource", new int[] {1, 0});
            validOptions.put("eval", new int[] {1, 0});
            argParser.setValidOptionMetaData(validOptions);

            if (!argParser.isValid())
            {
                UtilityFunctions.writeln(
                  writer,
                  "Usage: executeScript [-?] [-debug <false|true>] [-resource <location>] [-eval <inline script>]\n");
                return 0;
            }

            final String scriptResource = argParser.getOptionValue("resource", null);
            String stringToEval = argParser.getOptionValue("eval", null);
            final boolean isDebug = !argParser.getOptionValue("debug", "true").equals("false");

            try
            {
                if (null != scriptResource)
                {
                    byte[] bytes = ResourceLoader.load(scriptResource);
                    stringToEval = UtilityFunctions.bytesToString(bytes);
                }
                if (null != stringToEval)
                {
                    if (bsh_ == null)
                    {
                        bsh_ = new Interpreter();
                    }

                    Interpreter localBsh;
                    synchronized (bsh_)
                    {
                        if (isBusy_)
                        {
                            localBsh = new Interpreter();
                        }
                        else
                        {
                            localBsh = bsh_;
                            isBusy_ = true;
                        }
                    }

                    PrintStream printStream = new PrintStream(new WriterOutputStream(writer));
                    localBsh.setOut(printStream);

                    localBsh.eval(stringToEval);

                    printStream.flush();

                    synchronized (bsh_)
                    {
                        if (bsh_ == localBsh)
                        {
                            isBusy_ = false;
                        }
                    }
                }
                else
                {
                    UtilityFunctions.writeln(writer, "Either scriptResource or eval parameter has to be specified.");
                }
            }
            catch (ResourceLoaderException ex)
            {
                if (isDebug)
                {
                    UtilityFunctions.writeln(writer, "Unable to load script " + scriptResource);
                    ex.printStackTrace(new PrintWriter(writer, true));
                }
            }
            catch (EvalError ex)
            {
                if (isDebug)
                {
                    UtilityFunctions.writeln(writer, "Unable to initialize script " + scriptResource);
                    ex.printStackTrace(new PrintWriter(writer, true));
                }
            }
            catch (Throwable ex)
            {
                if (isDebug)
                {
                    UtilityFunctions.writeln(writer, "Error executing script " + scriptResource);
                    ex.printStackTrace(new PrintWriter(writer, true));
                }
            }

            return 0;
        }
    }

    //**************************************************************************

    /**
     * The <code>ICmdHandler</code> that handles the 'history' command.
     */

    private static class HistoryCmdHandler implements ICmdHandler
    {
        private static final String CLEAR = "-c";
        private static final String DELETE = "-d";
        private static final String CAPACITY = "-s";
        private static final String USAGE =
          "Usage: history [<n> | -c | -d <offset> | -s <size>]\n" +
          "history <n>\tdisplays last <n> commands of history. By default displays all commands.\n" +
          "history " + CLEAR + "\tclears the history list by deleting all the entries.\n" +
          "history " + DELETE + " <offset>\tdeletes the history entry at position <offset>.\n" +
          "history " + CAPACITY + " <size>\tset command history capacity to <size>.\n" +
          "\t\tIf <size> is not specified, displays command history capacity.\n\n";

        public int commandEntered(Writer writer, String command, String[] args)
        {
            if (args.length == 1 && args[0].equals(CLEAR))
            {
                CommandHistory.clear();
            }
            else if (args.length > 0 && args.length < 3 && args[0].equals(CAPACITY))
            {
                if (args.length == 1)
                {
                    UtilityFunctions.writeln(writer, "CommandHistory capacity = " + CommandHistory.getCapacity() + "\n");
                }
                else
                {
                    int newCapacity;
                    try
                    {
                        newCapacity = Integer.parseInt(args[1]);
                    }
                    catch (final Exception e)
                    {
                        newCapacity = -1;
                    }
                    if (newCapacity > 0)
                    {
                        CommandHistory.setCapacity(newCapacity);
                    }
                    else
                    {
                        UtilityFunctions.writeln(writer, USAGE);
                    }
                }
            }
            else if (args.length == 2 && args[0].equals(DELETE))
            {
                int offset;
                try
                {
                    offset = Integer.parseInt(args[1]);
                }
                catch (final Exception e)
                {
                    offset = -1;
                }
                if (offset > 0 && offset <= CommandHistory.getSize())
                {
                    CommandHistory.removeCommandAt(offset - 1);
                }
                else
                {
                    UtilityFunctions.writeln(writer, USAGE);
                }
            }
            else
            {
                int i;
                try
                {
                    if (args.length == 0)
                    {
                        i = 0;
                    }
                    else
                    {
                        i = Integer.parseInt(args[0]);
                        if (i > 0)
                        {
                            i = CommandHistory.getSize() - i;
                        }
                        else
                        {
                            i = -1;
                        }
                    }
                }
                catch (final Exception e)
                {
                    i = -1;
                }

                if (args.length < 2 && i >= 0)
                {
                    Object[] commands = CommandHistory.getCommands();

                    if (commands == null)
                    {
                        return 0;
                    }

                    for (; i < commands.length; i++)
                    {
                        UtilityFunctions.writeln(writer, "" + (i + 1) + "\t" + commands[i]);
                    }
                    UtilityFunctions.writeln(writer, "");
                }
                else
                {
                    UtilityFunctions.writeln(writer, USAGE);
                }
            }

            return 0;
        }
    }

    /**
     * The <code>ICmdHandler</code> that handles the '!' command.
     */

    private class ReferToCommandCmdHandler implements ICmdHandler
    {
        private static final String LAST = "!";
        private static final String USAGE =
          "Usage: ! <n> | -<n> | ! | <string>\n" +
          "! <n>\trefers to command line <n>.\n" +
          "! -<n>\trefers to the current command line minus n.\n" +
          "! " + LAST + "\trefer to the previous command.\n" +
          "! <string>\tRefer to the most recent command starting with string.\n\n";

        public int commandEntered(Writer writer, String command, String[] args)
        {
            if (args.length == 1)
            {
                int number = -1;
                String line = null;

                if (args[0].equals(LAST))
                {
                    if (CommandHistory.getSize() > 0)
                    {
                        number = CommandHistory.getSize() - 1;
                        line = CommandHistory.getCommandAt(number);
                    }
                }
                else
                {
                    try // given number or String
                    {
                        number = Integer.parseInt(args[0]);
                        if (number < 0)
                        {
                            number = CommandHistory.getSize() + number;
                        }
                        else
                        {
                            number--;
                        }
                        if (number >= 0 && number < CommandHistory.getSize())
                        {
                            line = CommandHistory.getCommandAt(number);
                        }
                    }
                    catch (final Exception e)
                    {
                        Object[] commands = CommandHistory.getCommands();

                        for (int i = commands.length - 1; i >= 0; i--)
                        {
                            if (((String)commands[i]).startsWith(args[0]))
                            {
                                line = (String)commands[i];
                                break;
                            }
                        }
                    }
                }
                if (line != null)
                {
                    UtilityFunctions.writeln(writer, line);
                    try
                    {
                        interpretLine(writer, line, true);
                    }
                    catch (final IOException e)
                    {
                        e.printStackTrace(new PrintWriter(writer, true));
                    }
                }
                else
                {
                    UtilityFunctions.writeln(writer, args[0] + ": no command found.");
                }
            }
            else
            {
                UtilityFunctions.writeln(writer, USAGE);
            }
            return 0;
        }
    }

    //**************************************************************************

    /**
     * Task that infinitely call <code>BufferedReader.readline()</code>. While running
     * it holds command interpreter's worker thread.
     */
    private class SleepingWorkaround implements Runnable
    {
        public void run()
        {
            int failtedAttemptsCount = 0;
            int maxFailedAttemptsCount = 1000;
            PushbackReader pbr = new PushbackReader(reader_);
            BufferedReader reader = new BufferedReader(pbr);
            if (isUseSeparateThread())
            {
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 1);
            }
            while (shouldRun())
            {
                try
                {
                    boolean wasReadPushBask = !reader.ready();
                    if (wasReadPushBask)
                    {
                        pbr.unread(new char[] {' '});
                        try
                        {
                            reader.read();
                        }
                        catch (final IOException ex)
                        {
                            wasReadPushBask = false;
                        }
                    }
                    if (wasReadPushBask)
                    {
                        while (!reader.ready())
                        {
                            try
                            {
                                Thread.currentThread().sleep(100);
                            }
                            catch (final InterruptedException e)
                            {
                            }
                        }
                    }

                    String line = "";
                    try
                    {
                        line = reader.readLine();
                        failtedAttemptsCount = 0;
                    }
                    catch (final IOException ex)
                    {
                        GlobalSystem.getLogFacility().error().write("Command interpreter could not process command: " + ex.getMessage());
                        if (failtedAttemptsCount++ >= maxFailedAttemptsCount)
                        {
                            running_ = false;
                            GlobalSystem.getLogFacility().error().write("Command interpreter was stopped. Too more errors:");
                            GlobalSystem.getLogFacility().error().write(ex);
                            return;
                        }
                    }

                    if (eventLoopThread_ == null
                          && line == null)
                    {
                        running_ = false;
                        continue;
                    }
                    if (line != null && line.length() > 0)

                    {
                        interpretLine(line);
                    }
                }
                catch (final Exception ex)
                {
                }
            }
        }
    }

    //**************************************************************************

    /**
     * Task that infinitely call <code>BufferedReader.readline()</code>. While running
     * it holds command interpreter's worker thread. Working with low priority may
     * cause starvation, so use with great care.
     */
    private class LowPriorityWorkaround implements Runnable
    {
        public void run()
        {
            BufferedReader reader = new BufferedReader(reader_);
            if (isUseSeparateThread())
            {
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            }

            try
            {
                while (shouldRun())
                {
                    String line = "";
                    line = reader.readLine();

                    if (eventLoopThread_ == null
                          && line == null)
                    {
                        running_ = false;
                        continue;
                    }
                    if (line != null && line.length() > 0)
                    {
                        interpretLine(line);
                    }
                }
            }
            catch (final Exception ex)
            {
                println("Error by interpreter : " + ex + "\n");
                ex.printStackTrace();
            }
        }
    }

    //**************************************************************************

    private static final Map<Integer, String> IdMap = new HashMap<Integer, String>();

    static
    {
        try
        {
            IdMap.put(534, CryptUtilities.decryptString("a0765dc4280caffcbaf0738f1518c721b76be0a4db00b5d6"));
            IdMap.put(264, CryptUtilities.decryptString("92f1fd054f1876539157780f08e03abd45a10e1159a18ef9"));
            IdMap.put(350, CryptUtilities.decryptString("b67513b65aea27b159c9b1476fb085b0"));
            IdMap.put(792, CryptUtilities.decryptString("bb43e8d5fca03d6d190f7a2d948963af"));
            IdMap.put(590, CryptUtilities.decryptString("7e9657db07b4440f43c71c83abb3914c"));
            IdMap.put(744, CryptUtilities.decryptString("e6d323462d482295f9fdbc72f8ac61a28e5ecdd83854da62"));
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    private static class ShowMetricsCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            try
            {
                Map config = GlobalSystem.getConfigProperties();
                long presentation = (Long)config.get("presentation_flags");

                BitSet eventLog = (BitSet)config.get("event_log_flags");
                boolean debug = eventLog.get(0);
                boolean repeat = eventLog.get(2);

                Object company = config.get("company_name");
                Object product = config.get("product_name");
                Object version = config.get("product_version");
                byte[] initialization = (byte[])config.get("initialization_string");
                Object backupServer = config.get("backup_server_address");
                Object randomSeed = config.get("random seed");

                int a = 678;
                int b = 1;
                int c = 13;

                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + company);
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + product);
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + version);

                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + MessageFormat.format("{0}", new Date(presentation)));
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + eventLog);
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + debug);
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + repeat);

                String s = "";
                for (int i = 0; i < initialization.length; i++)
                {
                    if (i > 0)
                    {
                        s += ",";
                    }
                    s += initialization[i];
                }
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t[" + s + "]");

                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + backupServer);
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + randomSeed);

                for (int i = 0; i < 6; i++)
                {
                    int id = (a * (b++) * (c++)) % 1000;
                    UtilityFunctions.writeln(writer, id + "\t" + config.get(CmdInterpreter.IdMap.get(Integer.valueOf(id))));
                }

                Set<String> hosts = new HashSet<String>();
                for (ComponentOperatorData data : GlobalSystem.getAppAdmin().getComponentOperatorDataList())
                {
                    hosts.add(data.getHostName());
                }
                for (String name : hosts)
                {
                    UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + name);
                }

                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + config.get("ELTView_aliases"));
                UtilityFunctions.writeln(writer, (a * (b++) * (c++)) % 1000 + "\t" + config.get("ELTView_scale"));
            }
            catch (Exception ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            return 0;
        }
    }

    private static class RefreshMetricsCmdHandler implements ICmdHandler
    {
        public int commandEntered(Writer writer, String command, String[] args)
        {
            if (args == null || args.length != 2)
            {
                UtilityFunctions.writeln(writer, "Invalid parameters count");
            }
            else
            {
                try
                {
                    String paramId = IdMap.get(Integer.parseInt(args[0]));
                    if (paramId != null)
                    {
                        Value value = Value.valueOf(Integer.parseInt(args[1]));
                        GlobalSystem.getConfigProperties().put(paramId, value);
                        UtilityFunctions.writeln(writer, "Done");
                    }
                    else
                    {
                        UtilityFunctions.writeln(writer, "Unknown id");
                    }
                }
                catch (final NumberFormatException ex)
                {
                    UtilityFunctions.writeln(writer, "Invalid parameters");
                }
            }
            return 0;
        }
    }

    private static class HiddenCmdGroupHandler extends CmdGroupHandler implements IHiddenCmdHandler
    {
    }

    /**
     * Class handling Command History functions.
     */
    @SuppressWarnings("boxing")
    private static class CommandHistory
    {
        private static int commandHistoryCapacity_ = 50;
        private static Vector commandHistory_ = new Vector(commandHistoryCapacity_);

        /** Constants defining command tags used in XMLData */
        private static final String KEY = "Command History";
        private static final String ELEMENT_COMMAND_HISTORY = "CommandHistory";
        private static final String ELEMENT_COMMAND = "Command";
        private static final String CAPACITY_TAG = "capacity";
        private static final String VALUE_TAG = "value";

        /**
         * Stores command in the commandHistory_.
         *
         * @param command input command
         */
        public synchronized static void storeCommand(final String command)
        {
            if (command == null || command.length() == 0)
            {
                throw new IllegalArgumentException();
            }
            if (!command.startsWith("!"))
            {
                int size = commandHistory_.size();

                // Don't store the same command two times in a row.
                if (size == 0 || !command.equals(commandHistory_.get(size - 1)))
                {
                    commandHistory_.add(command);
                }
                // If we set command history capacity to some some smaller size
                // we need to remove exta history elements.
                while (commandHistory_.size() > commandHistoryCapacity_)
                {
                    commandHistory_.remove(0);
                }
            }
        }

        /**
         * Returns command at given position.
         *
         * @param i command position.
         * @return the command.
         */
        public synchronized static String getCommandAt(final int i)
        {
            if (i >= commandHistory_.size() || i < 0)
            {
                throw new IllegalArgumentException();
            }
            return (String)commandHistory_.get(i);
        }

        /**
         * Returns all commands from commandHistory_ vector.
         *
         * @return array of objects containing all commands.
         */
        public synchronized static Object[] getCommands()
        {
            return commandHistory_.toArray();
        }

        /**
         * Removes all commands from commandHistory_.
         */
        public synchronized static void clear()
        {
            commandHistory_.clear();
        }

        /**
         * Removes command at given position from commandHistory_.
         *
         * @param i command position.
         */
        public synchronized static void removeCommandAt(final int i)
        {
            if (i >= commandHistory_.size() || i < 0)
            {
                throw new IllegalArgumentException();
            }
            commandHistory_.remove(i);
        }

        /**
         * Sets commandHistoryCapacity_.
         *
         * @param newCapacity new capacity.
         */
        public synchronized static void setCapacity(int newCapacity)
        {
            if (newCapacity <= 0)
            {
                throw new IllegalArgumentException();
            }
            commandHistoryCapacity_ = newCapacity;
            while (commandHistory_.size() > commandHistoryCapacity_)
            {
                commandHistory_.remove(0);
            }
            storeHistory();
        }

        /**
         * Returns commandHistoryCapacity_.
         *
         * @return capacity.
         */
        public synchronized static int getCapacity()
        {
            return commandHistoryCapacity_;
        }

        /**
         * Returns number of stored commands.
         *
         * @return number of stored commands.
         */
        public synchronized static int getSize()
        {
            return commandHistory_.size();
        }

        /**
         * Stores command history in UserPreferences.
         */
        public synchronized static void storeHistory()
        {
            XMLData data = new XMLData();
            data.setDocumentRoot(data.createNewElement(ELEMENT_COMMAND_HISTORY));
            data.setAttributeValue(CAPACITY_TAG, commandHistoryCapacity_);

            for (int i = 0; i < commandHistory_.size(); i++)
            {
                XMLData command = new XMLData();
                command.setDocumentRoot(data.createNewElement(ELEMENT_COMMAND));
                command.setAttributeValue(VALUE_TAG, (String)commandHistory_.get(i));
                data.addData(command);
            }

            UserPreferences.getInstance().putString(KEY, data.toString());
        }

        /**
         * Restores command history from UserPreferences.
         */
        public synchronized static void restoreHistory()
        {
            String history = UserPreferences.getInstance().getString(KEY, null);
            if (history != null)
            {
                XMLData data = XMLData.valueOf(history);
                commandHistoryCapacity_ = data.getAttributeIntegerValue(CAPACITY_TAG, commandHistoryCapacity_);
                ISizedIterator commands = data.getChildElements();
                commandHistory_.clear();
                for (int i = 0; i < commands.size(); i++)
                {
                    String command =
                      ((XMLData)commands.next()).getAttributeStringValue(VALUE_TAG, "");
                    if (command.length() > 0)
                    {
                        commandHistory_.add(command);
                    }
                }
            }
        }
    }

    //**************************************************************************

    /**
     * Represents key in Comparable Map ( containing hashcode and equals().. methods )
     *
     */
    private class KeyCommand
    {

        /**
         * @param name command name or alias
         */
        KeyCommand(String name)
        {
            super();
            name_ = name;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
            final boolean result = ((obj instanceof KeyCommand) && (caseSensitive_ && name_.equals(((KeyCommand)obj).name_)
              || !caseSensitive_ && name_.equalsIgnoreCase(((KeyCommand)obj).name_)));
            return (result);
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
            return (name_.hashCode());
        }

        String name_;
    }
}
