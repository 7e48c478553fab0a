package com.zalrizo.report.view.system.traffic;

import com.zalrizo.report.traffic.edit.view.RPTVTrafficSpecEditor;
import com.zalrizo.report.traffic.edit.view.RPTVTrafficViewSpecEditor;
import com.zalrizo.report.traffic.view.RPTTrafficView;
import com.zalrizo.report.traffic.view.xml.RPTXmlTrafficViewSpecToStringConverter;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;

public class RPTTrafficViewSystem
{

	/**
	 * This class has only static members and would interfere with Java object
	 * inheritance if instantiated!
	 */
	private RPTTrafficViewSystem () { }
  
	/**
	 * Initializes Traffic View System
	 */
	public static void initialize( )
	{
		initialize( ( IRPTTrafficViewSystemConfigProvider ) null );
	}
	
	public static void initialize( IRPTElementViewSystemConfigProvider configProvider)
	{
		// A provider that is not a traffic config provider is treated like no provider at all.
		initialize( ( configProvider != null && configProvider instanceof IRPTTrafficViewSystemConfigProvider)
			? (IRPTTrafficViewSystemConfigProvider) configProvider
			: ( IRPTTrafficViewSystemConfigProvider )null );
	}
	
	/**
	 * Initializes Traffic View System using the configuration from the provided argument
	 */
	public static void initialize( IRPTTrafficViewSystemConfigProvider configProvider )
	{
		// Only one initialization is allowed until uninitialize clears the flag; a second call
		// throws IllegalStateException.
		if( isInitialized() )
		{
			throw new IllegalStateException( "Already initialized" ); //NON-NLS-1
		}

		initialized = true;
	}
	
	/**
	 * Uninitializes Traffic View System
	 */
	public static void uninitialize()
	{
		// Only the flag is reset; parts registered by install stay registered.
		initialized = false;
	}
	
	/**
	 * @return
	 *      <code>true</code> - initialized, <code>false</code> otherwise
	 */
	public static boolean isInitialized() 
	{
		return initialized;
	}
	
	/**
	 * Registers all Traffic View parts to corresponding registries 
	 */
	public static void install()
	{
		// install neither checks nor changes the initialized flag, so registration does not depend
		// on initialize.
		RPTViewSystem.registerViewCreator( RPTTrafficView.getDefaultTrafficViewCreator() );
		RPTViewSystem.registerElementSpecEditor( new RPTVTrafficSpecEditor() );
		RPTViewSystem.registerViewSpecEditor( new RPTVTrafficViewSpecEditor() );
		RPTViewSystem.registerViewSpecConverter( new RPTXmlTrafficViewSpecToStringConverter() );
	}
	
	private static boolean initialized = false;
}
