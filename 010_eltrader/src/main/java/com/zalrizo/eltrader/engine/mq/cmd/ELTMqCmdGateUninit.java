/*
 * Console command that uninitializes the MQ gate. It takes no arguments, ignores any that are
 * given, and prints either "done!" or the stack trace of any error.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqSystem;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Uninitializes MQ gate.
 */
public class ELTMqCmdGateUninit extends ELTCmdSelfRegistrar implements IHiddenCmdHandler
{
	public static final String COMMAND 		 = "uninit";
	public static final String[] COMMAND_ALIASES = new String[] { "ui" };
	public static final String USAGE =	
	"Usage: " + COMMAND;
	
	public static final String DESCRIPTION =
	"Unints MQ gate." + "\n" +
	USAGE;
	
	public String getCommand()
	{
		return COMMAND;
	}

	public String getDescription()
	{
		return DESCRIPTION;
	}
	
	public String[] getCommandAliases()
	{
		return COMMAND_ALIASES;
	}

	public int commandEntered( Writer writer, String command, final String[] args )
	{
		try
		{			
			ELTMqSystem.uninitialize();
			
			UtilityFunctions.writeln( writer, "done!" );
		}
		catch ( Throwable ex )
		{
		 	ex.printStackTrace( new PrintWriter( writer, true ) );
		}
		
		// Returns 0 whether or not an error occurred, like the other MQ commands.
		return 0;
	}
}
