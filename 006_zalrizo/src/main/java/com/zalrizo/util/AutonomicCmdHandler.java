/*
 * Fixes the command name, description and aliases at construction and returns them from the
 * getters, leaving the command handling itself to subclasses.
 */
package com.zalrizo.util;

/**
 * A command handler that knows its own command name, description and aliases, so that it
 * can be registered in a <code>CmdGroupHandler</code> by itself.
 */
public abstract class AutonomicCmdHandler implements ICmdHandler
{
    private final String command_;
    private final String description_;
    private final String[] aliases_;

    public AutonomicCmdHandler(String command, String description, String[] aliases)
    {
        command_     = command;
        description_ = description;
        // The aliases array is stored as passed, so later changes by the caller show through
        // getAliases.
        aliases_     = aliases;
    }

    public String getCommand()
    {
        return command_;
    }

    public String getDescription()
    {
        return description_;
    }

    public String[] getAliases()
    {
        return aliases_;
    }
}
