/*
 * Console command that uninitializes the MQ gate and then initializes it again from the given XML
 * file through ELTMqCmdGateInit.init.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqSystem;
import com.zalrizo.util.IHiddenCmdHandler;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Reinitializes MQ gate with config from an XML file.
 */
public class ELTMqCmdGateReinit extends ELTCmdSelfRegistrar implements IHiddenCmdHandler
{
	public static final String COMMAND 		 = "reinit";
	public static final String[] COMMAND_ALIASES = new String[] { "ri" };
	public static final String USAGE =	
	"Usage: " + COMMAND + " file://pathToConfig";
	
	public static final String DESCRIPTION =
	"Reinit MQ gate with config from provided xml file." + "\n" +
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
			if ( null != args && args.length >= 1 )
			{
				// Uninitialize runs before the file is read, so an error while loading or parsing
				// leaves the gate uninitialized, with the trace printed to the writer. Without an
				// argument nothing happens, and no confirmation is printed on success.
				ELTMqSystem.uninitialize();
				
				ELTMqCmdGateInit.init( args[ 0 ] );
			}
		}
		catch ( Throwable ex )
		{
		 	ex.printStackTrace( new PrintWriter( writer, true ) );
		}
		
		return 0;
	}
}
