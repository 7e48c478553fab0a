/*
 * Console command that shows the MQ gate configuration. With no argument it prints the whole gate
 * config. With a name or mask it visits each matching connection and prints that connection's
 * config. With -f= it writes the gate config as XML to the given location. Errors of any kind are
 * printed to the writer, and "done." follows any branch that completes.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqSystem;
import com.zalrizo.eltrader.engine.mq.IELTMqConnectionConfig;
import com.zalrizo.eltrader.engine.mq.xml.XMLMqGateConfig;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Prints out MQ gate configuration or saves it to a file.
 */
public class ELTMqCmdGateConfig extends ELTCmdSelfRegistrar
{
	private static final String FILE_OPTION = "-f=";
	
	public static final String COMMAND 		 = "config";
	public static final String[] COMMAND_ALIASES = new String[] { "cfg" };
	public static final String USAGE =	
	"Usage: " + COMMAND + " [connectionName|connectionMask|-f=file://pathToFile]";
	
	public static final String DESCRIPTION =
	"Prints out current MQ gate configuration." + "\n" +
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
			// Final copy so the anonymous visitor below can use the writer.
			final Writer finalWriter = writer;
			
			if ( null == args || args.length < 1 )
			{
				UtilityFunctions.writeln( writer, ELTMqSystem.getInstance().getConfig().toString() );
			}
			else if ( !args[ 0 ].startsWith( FILE_OPTION ) )
			{
				// Only the first argument is used as the mask; any further arguments are ignored.
				new ELTAbstractConnectionVisitor()
				{
					public void visitConnection( ELTConnectionName connection )
					throws ELTStopVisitingException
					{
						printoutConfig( finalWriter, connection );
					}

				}.walkThroughConnectionsByMask( args[ 0 ] );
			}
			else
			{
				XMLData xmlConfig = XMLMqGateConfig.toXml( ELTMqSystem.getInstance().getConfig() );
				
				// The XML text is turned into bytes with the platform default charset.
				ResourceLoader.getInstance().save( args[ 0 ].substring( FILE_OPTION.length() ), xmlConfig.stringValue( 2 ).getBytes() );
			}
			
			UtilityFunctions.writeln( writer, "done." );
		}
		catch ( Throwable ex )
		{
		 	ex.printStackTrace( new PrintWriter( writer, true ) );
		}
		
		return 0;
	}

	private void printoutConfig( Writer destination, ELTConnectionName connectionName )
	{
		// Connections that match the mask but have no MQ config are skipped without output.
		IELTMqConnectionConfig config = ELTMqSystem.getInstance().getConfig().getConnectionConfig( connectionName.getName() );
		
		if ( null != config )
		{
			UtilityFunctions.writeln( destination, config.getConnectionName() + ":\n\t" + config.toString() );
		}
	}
}
