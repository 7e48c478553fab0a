package com.zalrizo.util;

/**
 * Marks a command handler whose command is kept out of the help and the command history.
 */
public interface IHiddenCmdHandler extends ICmdHandler
{
}
