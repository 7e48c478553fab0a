package com.zalrizo.report.system.external;

import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.external.xml.RPTExternalAdapterSpecToStringConverter;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;

/**
 * RPT External Adapter System.
 */
public class RPTExternalAdapterSystem
{
	private RPTExternalAdapterSystem()
	{
	}

	/**
	 * Initialize external adapter system with default parameters.
	 */
	public static void intitialize()
	{
		initialize((IRPTExternalAdapterSystemConfigProvider)null);
	}
	
	/**
	 * Initialize external adapter system with specified parameters.
	 * 
	 * @param ConfigProvider System configuration provider.
	 */
	public static void initialize(IRPTElementSystemConfigProvider ConfigProvider)
	{
		// A provider of any other type is treated as no provider, so the default adapter creator
		// is used.
		initialize(ConfigProvider instanceof IRPTExternalAdapterSystemConfigProvider ? (IRPTExternalAdapterSystemConfigProvider)ConfigProvider : (IRPTExternalAdapterSystemConfigProvider)null);
	}

	/**
	 * Initialize external adapter system with specified parameters.
	 * 
	 * @param ConfigProvider System configuration provider.
	 */
	public static void initialize(IRPTExternalAdapterSystemConfigProvider ConfigProvider)
	{
		if (isInitialized())
			throw new IllegalStateException("Already initialized");

		// Create adapter creator.
		if (ConfigProvider != null && ConfigProvider.getExternalAdapterCreator() != null)
			adapterCreator_ = ConfigProvider.getExternalAdapterCreator();
		else
			adapterCreator_ = new RPTExternalAdapterCreator();
			
		IsInitialized_ = true;
	}
	
	/**
	 * Uninitialize system. 
	 */
	public static void uninitialize()
	{
		adapterCreator_ = null;
		IsInitialized_ = false;
	}
	
	public static boolean isInitialized()
	{
		return IsInitialized_;
	}

	/**
	 * Registers whatever initialize chose. Before initialize or after uninitialize,
	 * adapterCreator_ is null.
	 */
	public static void install()
	{	
		// Install adapter creator.
		RPTSystem.registerElementFactory(adapterCreator_);
		RPTSystem.registerElementSpecConverter(new RPTExternalAdapterSpecToStringConverter());
	}
	
	/** Indicates that system is initialized flag.*/
	private static boolean IsInitialized_ = false;
	/** Adapter creator. */
	private static RPTExternalAdapterCreator adapterCreator_;
}
