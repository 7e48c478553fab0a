package com.zalrizo.util;

import java.io.Writer;

/**
 * Handles a command entered in a <code>CmdInterpreter</code> (or in a <code>CmdGroupHandler</code>).
 */
public interface ICmdHandler
{
    /**
     * Called when the command is entered.
     * @param writer  the writer for the command's output
     * @param command the command name (or alias) as entered
     * @param args    the command arguments
     * @return a negative value stops the command interpreter, otherwise 0
     */
    public int commandEntered(Writer writer, String command, String[] args);
}
