/*
 * Serializable bean describing an external tool entry: title, optional action command, command
 * line and enabled flag. The no-argument constructor makes a disabled entry titled SEPARATOR_TEXT
 * with no command line.
 */
package com.zalrizo.util;

import java.io.Serializable;

public class ExternalToolInfo implements Serializable
{
    private static final long serialVersionUID = 847620292944184895L;

    public ExternalToolInfo()
    {
        this(SEPARATOR_TEXT, null, false);
    }

    public ExternalToolInfo(String title, String commandLine, boolean enabled)
    {
        this(title, null, commandLine, enabled);
    }

    public ExternalToolInfo(String title, String actionCommand, String commandLine, boolean enabled)
    {
        title_ = title;
        actionCommand_ = actionCommand;
        commandLine_ = commandLine;
        enabled_ = new Boolean(enabled);
    }

    public String getTitle() { return title_; }
    public String getActionCommand() { return actionCommand_; }
    public String getCommandLine() { return commandLine_; }
    /**
     * A null enabled_ reads as false.
     */
    public boolean isEnabled() { return (enabled_ != null) ? enabled_.booleanValue() : false; }
    public void setTitle(String title) { title_ = title; }
    public void setActionCommand(String command) { actionCommand_ = command; }
    public void setCommandLine(String commandLine) { commandLine_ = commandLine; }
    public void setEnabled(boolean enabled) { enabled_ = new Boolean(enabled); }

    private String title_;
    private String actionCommand_ = null;
    private String commandLine_;
    private Boolean enabled_;

    public static final String SEPARATOR_TEXT = "";
}
