/*
 * Starts the global system and the report system from an XML bootstrap document, either from the
 * command line through main or through the static initialize call. initialize sets up GlobalSystem
 * only if nothing else has, and records that in a static flag so uninitialize tears down only what
 * this class started. It then builds the report system from two resource names, read as attributes
 * of the RPTSystem element. createArgParser validates the command-line options before main loads
 * the bootstrap file named by them.
 */
package com.zalrizo.report.cppgate;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.system.IRPTSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.system.RPTSystemDefaultInitializer;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.xml.XMLException;

import java.util.HashMap;

public class RPTCppGateBridge {
	static protected final String ELEMENT_SYSTEM_CONFIG_RESOURCE = "systemConfigResource"; 
	static protected final String ELEMENT_MANAGERS_CONFIG_RESOURCE = "managersConfigResource";

	static protected final String RPT_SYSTEM = "RPTSystem";

	static protected boolean isGlobalSystemInitializedHere_;

	static protected void initialize( XMLData bootstrapData, String processType, String processName ) throws Exception {
		// True only when this call is the one that initializes GlobalSystem. uninitialize reads
		// this flag, so a system started elsewhere is left running.
		isGlobalSystemInitializedHere_ = ! GlobalSystem.isInitialized();
		if ( isGlobalSystemInitializedHere_ ) {
			GlobalSystem.initialize( bootstrapData, processType, processName );
		}
		if ( ! RPTSystem.isInitialized() ) {
			// Reads GlobalSystem's bootstrap data rather than the argument. So when GlobalSystem
			// was already initialized, its existing configuration is the one used.
			initializeRPTSystem( GlobalSystem.getBootstrapConfigData() );
		}
	}

	static protected void initializeRPTSystem( XMLData bootstrapData ) throws RPTException {
		// Three lookups each fail with an RPTConfigurationException: a missing RPTSystem element,
		// a missing systemConfigResource attribute, or a missing managersConfigResource attribute.
		XMLData rptSystemData = bootstrapData.getDocumentPart( new XMLDataPathElement( RPT_SYSTEM ) );
		if ( rptSystemData == null ) {
			throw new RPTConfigurationException( XMLException.createElementNotFound( RPT_SYSTEM ) );
		}
		String systemResourceName = rptSystemData.getAttributeStringValue( ELEMENT_SYSTEM_CONFIG_RESOURCE, null );
		if ( systemResourceName == null ) {
			throw new RPTConfigurationException( new XMLException( ELEMENT_SYSTEM_CONFIG_RESOURCE, RPT_SYSTEM ) );
		}
		String managersResourceName = rptSystemData.getAttributeStringValue( ELEMENT_MANAGERS_CONFIG_RESOURCE, null );
		if ( managersResourceName == null ) {
			throw new RPTConfigurationException( new XMLException( ELEMENT_MANAGERS_CONFIG_RESOURCE, RPT_SYSTEM ) );
		}
		IRPTSystemDefaultInitializerConfigProvider dataProvider = new RPTXmlSystemDefaultInitializerConfigProvider( systemResourceName, managersResourceName );
		RPTSystemDefaultInitializer.initialize( dataProvider );
	}

	public static void uninitialize() {
		try {
			if ( isGlobalSystemInitializedHere_ ) {
				GlobalSystem.uninitialize();
			}
		} catch ( Throwable ex ) {
			// Any Throwable during teardown is printed to standard error instead of rethrown.
			System.err.println( "Exception while uninitializing: " + ex );
		}
	}

	static protected CmdArgParser createArgParser( String[] args ) throws BadConfigFileException {
		CmdArgParser argParser = new CmdArgParser( args );
		final int minNbr = 1;
		final int minOptionalNbr = 0;
		final int minNbrOfOptionals = 1;
		final int none = 0;
		// Each option maps to a two-int array of metadata for CmdArgParser. name differs from
		// bootstrapDataFile and type only in its second value, and h uses 0 for both.
		HashMap validOptions = new HashMap( 5, 1 );
		validOptions.put( "bootstrapDataFile", new int[] { minNbr, minNbrOfOptionals } );
		validOptions.put( "type", new int[] { minNbr, minNbrOfOptionals } );
		validOptions.put( "name", new int[] { minNbr, minOptionalNbr } );
		validOptions.put( "h", new int[] { none, 0 } );		
		argParser.setValidOptionMetaData( validOptions );
		if ( ! argParser.isValid() ) {
			throw new BadConfigFileException( "Usage: java " + RPTCppGateBridge.class.getName() + CmdArgParser.generateValidSyntax( validOptions ) );
		}
		// The help option only prints usage. The parser is still returned, and main carries on
		// with initialization.
		if ( argParser.isOptionSet( "h" ) ) {
			System.out.println( "Usage: java " + RPTCppGateBridge.class.getName() + CmdArgParser.generateValidSyntax( validOptions ) );
		}
		return argParser;
	}

	public static void main( String[] args ) {
		try {
			CmdArgParser argParser = createArgParser( args );
			if ( argParser != null ) {
				XMLData bootstrapData = new XMLData( argParser.getOptionValue( "bootstrapDataFile" ) );
				String processType = argParser.getOptionValue( "type", null );
				String processName = argParser.getOptionValue( "name", null );
				// Any exception, from argument checking through initialization, is printed, and
				// main then returns normally.
				initialize( bootstrapData, processType, processName );
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

}
