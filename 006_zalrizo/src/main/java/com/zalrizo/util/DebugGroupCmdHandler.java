/*
 * Declares the command group named "debug", with the alias "d" and a usage text, and hands out one
 * shared instance through getDefaultInstance.
 */
package com.zalrizo.util;

public class DebugGroupCmdHandler extends CmdGroupHandler
{
    public static final String COMMAND = "debug";
    public static final String[] COMMAND_ALIASES = {"d"};
    public static final String DESCRIPTION =
        "Debug command group,\n" + "usage: debug <sub_command> [<parameters>]";

    /**
     * Use only as singleton.
     */
    private static DebugGroupCmdHandler DefaultInstance_ =
        new DebugGroupCmdHandler();

    public static final DebugGroupCmdHandler getDefaultInstance()
    {
        return DefaultInstance_;
    }
};
