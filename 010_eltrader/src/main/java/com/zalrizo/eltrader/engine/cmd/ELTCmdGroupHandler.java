/*
 * Defines the "engine" command group (alias "eng") under which engine sub-commands are entered,
 * with one shared default instance that registers itself in an interpreter on request.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;

public class ELTCmdGroupHandler extends CmdGroupHandler
{
  public static final String COMMAND = "engine";
  public static final String[] COMMAND_ALIASES = { "eng", };
  public static final String DESCRIPTION = "FIXEngine command group\n"
      + "Usage: engine <sub_command> [<parameters>]";

  private static ELTCmdGroupHandler DefaultInstance_ = new ELTCmdGroupHandler();
  
  public static final ELTCmdGroupHandler getDefaultInstance()
  {
    return DefaultInstance_;
  }

  public final void registerInInterpreter(CmdInterpreter interpreter)
  {
    // A null interpreter is silently ignored.
    if (null != interpreter)
    {
      interpreter.registerCmdHandler(COMMAND, this, DESCRIPTION, COMMAND_ALIASES);
    }
  }
}
