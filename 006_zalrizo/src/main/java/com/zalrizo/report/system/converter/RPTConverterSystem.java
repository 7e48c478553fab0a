/*
 * Static holder that sets up the event converter registry once per initialize/uninitialize cycle.
 * Initialize picks the provider's registry or a default one, registers each converter the provider
 * lists, and only then sets the shared flag. registerEventConverter and unregisterEventConverter
 * act on the registry instance made there, while install separately adds the converter element
 * creator to RPTSystem.
 */
package com.zalrizo.report.system.converter;

import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.report.converter.RPTEventConverterElement;
import com.zalrizo.report.converter.RPTEventConverterRegistry;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;

public class RPTConverterSystem
{
	private RPTConverterSystem()
	{
		super();
	}
	
	/**
	 * Same as passing no provider, so the default registry is created and no converters are
	 * registered.
	 */
	public static void intitialize()
	{
		initialize((IRPTConverterSystemConfigProvider)null);
	}

	public static void initialize(IRPTElementSystemConfigProvider ConfigProvider)
	{
		// A provider that is not a converter system provider is treated as null, which gives the
		// default setup.
		initialize(ConfigProvider instanceof IRPTConverterSystemConfigProvider ? (IRPTConverterSystemConfigProvider)ConfigProvider : (IRPTConverterSystemConfigProvider)null);
	}

	public static void initialize(IRPTConverterSystemConfigProvider ConfigProvider)
	{
		// A second call without uninitialize in between throws.
		if (isInitialized())
			throw new IllegalStateException("Already initialized");
		
		// Create base registry
		if (ConfigProvider != null && ConfigProvider.getEventConverterRegistry() != null)
			RPTEventConverterRegistry.initialize(ConfigProvider.getEventConverterRegistry());
		else
			RPTEventConverterRegistry.initialize(); 

		// Initialize converters from config
		if (ConfigProvider != null)
		{
			for (int i = 0; i < ConfigProvider.getEventConverterCount(); i++)
			{
				RPTEventConverterRegistry.getInstance().registerConverter(ConfigProvider.getEventConverterAt(i));
			}
		}

		// Set last, after the registry exists and all listed converters are registered.
		IsInitialized_ = true;
	}
	
	public static void uninitialize()
	{
		RPTEventConverterRegistry.uninitialize();
		IsInitialized_ = false;
	}
	
	public static void registerEventConverter(IRPTEventConverter Converter)
	{
		RPTEventConverterRegistry.getInstance().registerConverter(Converter);
	}

	public static void unregisterEventConverter(Object ConverterId)
	{
		RPTEventConverterRegistry.getInstance().unregisterConverter(ConverterId);
	}

	public static boolean isInitialized()
	{
		return IsInitialized_;
	}

	public static void install()
	{	
		RPTSystem.registerElementFactory(RPTEventConverterElement.getDefaultElementCreator());
	}	

	private static boolean IsInitialized_ = false;
}
