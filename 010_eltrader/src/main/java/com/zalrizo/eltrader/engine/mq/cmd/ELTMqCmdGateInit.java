/*
 * Console command that initializes the MQ gate from an XML config file; if the gate is already
 * initialized, it prints the active config instead. The static init method loads the file through
 * ResourceLoader, parses it and passes it to ELTMqSystem.initialize. The reinit command reuses
 * init.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqSystem;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Initializes MQ gate with config from an XML file.
 */
public class ELTMqCmdGateInit extends ELTCmdSelfRegistrar implements IHiddenCmdHandler
{
	public static final String COMMAND 		 = "init";
	public static final String[] COMMAND_ALIASES = new String[] { "i" };
	public static final String USAGE =	
	"Usage: " + COMMAND + " file://pathToConfig";
	
	public static final String DESCRIPTION =
	"Inits MQ gate with config from xml file." + "\n" +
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
			// Without a path argument the command does nothing and prints nothing.
			if ( null != args && args.length >= 1 )
			{
				if ( !ELTMqSystem.isInitialized() )
				{
					init( args[ 0 ] );
					
					UtilityFunctions.writeln( writer, "done!" );
				}
				else
				{
					UtilityFunctions.writeln( writer, "MQ gate already initialized with config:\n"
												    + ELTMqSystem.getInstance().getConfig().toString() );
				}
			}
		}
		catch ( Throwable ex )
		{
		 	ex.printStackTrace( new PrintWriter( writer, true ) );
		}
		
		return 0;
	}
	
	static void init( String filePath ) throws Throwable
	{		
		byte[] data = ResourceLoader.getInstance().load( filePath );
		
		// The file bytes are decoded with the platform default charset before parsing.
		XMLData xmlConfig = XMLData.valueOf( new String( data ) );
		
		ELTMqSystem.initialize( xmlConfig );
	}
}
