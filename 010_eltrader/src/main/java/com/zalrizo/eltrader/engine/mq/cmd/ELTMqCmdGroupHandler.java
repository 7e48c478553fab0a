/*
 * Command group that gathers the MQ gate console commands under the mq prefix. Command calls and
 * registrations are forwarded to a private ELTCmdGroupHandler. The shared default instance can be
 * attached to an interpreter or to another group, using the same name, description and aliases in
 * both cases.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.ICmdHandler;

import java.io.Writer;

/**
 * Implements command group MQ.
 */
public class ELTMqCmdGroupHandler extends CmdGroupHandler
{
	public static final String COMMAND 		 = "mq";
	public static final String[] COMMAND_ALIASES = { "mq" };
	public static final String DESCRIPTION = "FIXEngine MQ gate " +
											 "command group" + '\n' +
											 "Usage: " + COMMAND +
											 " <sub_command> [<parameters>]";

	/**
	 * All dispatch and registration goes through this delegate rather than through the inherited
	 * CmdGroupHandler behaviour.
	 */
	private ELTCmdGroupHandler delegate_ = new ELTCmdGroupHandler();

	public int commandEntered( Writer writer, String command, String[] parameters )
	throws IllegalArgumentException
	{
		return delegate_.commandEntered( writer, command, parameters );
	}

	/**
	 * @param command  		String
	 * @param handler  		ICmdHandler
	 * @param description  	String
	 * @param aliases  		String[]
	 */
	public void registerCmdHandler( String command, ICmdHandler handler, String description, String[] aliases )
	{
		if (null != delegate_)		
		{
			delegate_.registerCmdHandler( command
										, handler
										, description
										, aliases );
		}
	}

	/**
	 * @param command  		String
	 */		
	public void unregisterCmdHandler( String command )
	{
		delegate_.unregisterCmdHandler( command );
	}

	/**
	 * Single shared group; sub-commands registered here are reachable wherever this instance is
	 * registered.
	 */
	private static ELTMqCmdGroupHandler DefaultInstance_ = new ELTMqCmdGroupHandler();

	public final static ELTMqCmdGroupHandler getDefaultInstance()
	{
		return DefaultInstance_;
	}

	/**
	 * A null interpreter is ignored.
	 */
	public final void registerInInterpreter( CmdInterpreter interpreter )
	{
		if (null != interpreter)
		{
			interpreter.registerCmdHandler( COMMAND
										  , this
										  , DESCRIPTION
										  , COMMAND_ALIASES );
		}
	}

	/**
	 * Makes mq a sub-command of another group; a null group is ignored.
	 */
	public final void registerInGroupHandler( CmdGroupHandler groupHandler )
	{
		if ( null != groupHandler )
		{
			groupHandler.registerCmdHandler( COMMAND
										   , this
										   , DESCRIPTION
										   , COMMAND_ALIASES );
		}
	}
}
