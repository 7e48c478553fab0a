/*
 * Routes a command line to one of a list of registered sub-command handlers. Every
 * registerCmdHandler overload ends in the four-argument one. That one drops any earlier entry of
 * the same name and appends a Command, so the list keeps registration order, and getHelp shows it
 * in that order. commandEntered looks up args[0] with getCommand, checking names first and aliases
 * after, and passes the remaining arguments on; when nothing is found it prints the help instead.
 * The registry methods synchronize on this instance.
 */
package com.zalrizo.util;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A command that holds a group of sub-commands: <code>group &lt;sub_command&gt; [&lt;parameters&gt;]</code>.
 * The first argument names the sub-command (or one of its aliases), the rest are handed to it.
 * Without arguments, or with an unknown sub-command, the list of sub-commands is written.
 */
public class CmdGroupHandler implements ICmdHandler
{
    /**
     * Command entries in registration order; a name appears at most once, because registering
     * first unregisters the same name.
     */
    private final List commands_ = new ArrayList();

    public synchronized void registerCmdHandler(AutonomicCmdHandler handler)
    {
        registerCmdHandler(handler.getCommand(), handler, handler.getDescription(), handler.getAliases());
    }

    public synchronized void registerCmdHandler(String command, ICmdHandler handler)
    {
        registerCmdHandler(command, handler, "", null);
    }

    public synchronized void registerCmdHandler(String command, ICmdHandler handler, String description)
    {
        registerCmdHandler(command, handler, description, null);
    }

    public synchronized void registerCmdHandler(String command, ICmdHandler handler, String[] aliases)
    {
        registerCmdHandler(command, handler, "", aliases);
    }

    public synchronized void registerCmdHandler(String command, ICmdHandler handler, String description, String[] aliases)
    {
        if (command == null || command.length() == 0)
        {
            throw new IllegalArgumentException("Command can not be null or empty string");
        }
        // Replacing by name keeps names unique, but an alias equal to another entry's name or
        // alias is not checked; getCommand then prefers a name match and, among aliases, the
        // earliest entry.
        unregisterCmdHandler(command);
        commands_.add(new Command(command, handler, description, aliases, false));
    }

    public synchronized void unregisterCmdHandler(String command)
    {
        Command cmd = getCommand(command);
        // getCommand may return an entry whose alias equals the argument; the name check lets only
        // an exact name unregister, so calling this with an alias leaves the list unchanged.
        if (cmd != null && cmd.getName().equals(command))
        {
            commands_.remove(cmd);
        }
    }

    /**
     * @return the sub-command with the given name or alias, or null
     */
    public synchronized Command getCommand(String commandOrAlias)
    {
        // Names are searched in a full pass before any alias, so a name always wins over an alias
        // of an earlier registered command.
        for (Iterator i = commands_.iterator(); i.hasNext(); )
        {
            Command cmd = (Command) i.next();
            if (cmd.getName().equals(commandOrAlias))
            {
                return cmd;
            }
        }
        for (Iterator i = commands_.iterator(); i.hasNext(); )
        {
            Command cmd = (Command) i.next();
            String[] aliases = cmd.getAliases();
            for (int j = 0; j < aliases.length; j++)
            {
                if (aliases[j].equals(commandOrAlias))
                {
                    return cmd;
                }
            }
        }
        return null;
    }

    /**
     * @return the list of the sub-commands, with their aliases and descriptions
     */
    public synchronized String getHelp()
    {
        StringBuffer help = new StringBuffer("Sub-commands:");
        for (Iterator i = commands_.iterator(); i.hasNext(); )
        {
            Command cmd = (Command) i.next();
            help.append("\n    ").append(cmd.getName());
            String[] aliases = cmd.getAliases();
            for (int j = 0; j < aliases.length; j++)
            {
                // Aliases go in parentheses after the name: aliases {"ls", "l"} give "list (ls,
                // l)"; the closing parenthesis follows the last alias, so an entry without aliases
                // gets none.
                help.append(j == 0 ? " (" : ", ").append(aliases[j]);
                if (j == aliases.length - 1)
                {
                    help.append(')');
                }
            }
            if (cmd.getUsage() != null && cmd.getUsage().length() > 0)
            {
                help.append(" - ").append(cmd.getUsage());
            }
        }
        return help.toString();
    }

    public int commandEntered(Writer writer, String command, String[] args)
    {
        // An entry that is found but was registered with a null handler is treated below as
        // unknown.
        Command subCommand = (args.length == 0 ? null : getCommand(args[0]));
        if (subCommand == null || subCommand.getHandler() == null)
        {
            // Only a named but unknown sub-command gets the error line; a bare group command just
            // lists the sub-commands. Both cases return 0.
            if (args.length != 0)
            {
                UtilityFunctions.writeln(writer, "Illegal command: '" + command + " " + args[0] + "'.");
            }
            UtilityFunctions.writeln(writer, getHelp());
            return 0;
        }
        // Drops the sub-command name: args {"list", "-a"} call the handler with command "list" and
        // args {"-a"}, and args of length 1 give an empty array.
        String[] subArgs = new String[args.length - 1];
        System.arraycopy(args, 1, subArgs, 0, subArgs.length);
        return subCommand.getHandler().commandEntered(writer, args[0], subArgs);
    }
}
