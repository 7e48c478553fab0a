/*
 * Tracks with one static flag whether the time-series subsystem is initialized and enforces the
 * order of calls. A plain initialize must come first. A provider flagged for additional
 * initialization is accepted only after that. install registers the time-series serializer,
 * element factory and spec converter with the shared registries, and it neither checks nor sets
 * the flag.
 */
package com.zalrizo.report.system.timeseries;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.timeseries.xml.RPTTimeSeriesElementSpecToStringConverter;
import com.zalrizo.report.timeseries.xml.RPTTimeSeriesMetaDataSerializer;
import com.zalrizo.util.SerializerRegistry;

public class RPTTimeSeriesSystem
{
	private static boolean IsInitalized_ = false;
	private RPTTimeSeriesSystem(){};
		
	public static void intitialize()
	{
		initialize((IRPTTimeSeriesSystemConfigProvider)null);
	}
	
	public static void initialize(IRPTElementSystemConfigProvider provider)
	{
		// A provider of any other type is passed on as null, so it is handled as a plain default
		// initialization.
		initialize((provider instanceof IRPTTimeSeriesSystemConfigProvider) ? (IRPTTimeSeriesSystemConfigProvider) provider : (IRPTTimeSeriesSystemConfigProvider)null);
	}
	
	public static void initialize(IRPTTimeSeriesSystemConfigProvider provider)
	{
		// Trace: already initialized with a null or plain provider throws. Already initialized
		// with an additional provider passes, and the flag stays true.
		if(isInitialized() && (provider == null || !provider.isAdditionalInitialization()))
		{
			throw new IllegalStateException("Already initialized");
		}
		if(!isInitialized() && (provider != null && provider.isAdditionalInitialization()))
		{
			throw new IllegalStateException("Should be initialized before additional initialization");
		}
		
		IsInitalized_ = true;
	}
	
	public static void uninitialize()
	{
		IsInitalized_ = false;
	}
	
	public static void install()
	{
		SerializerRegistry.getInstance().registerSerializer(new RPTTimeSeriesMetaDataSerializer());
		RPTSystem.registerElementFactory(RPTTimeSeriesElement.getDefaultElementCreator());
		RPTSystem.registerElementSpecConverter(new RPTTimeSeriesElementSpecToStringConverter());
	}
	
	public static boolean isInitialized()
	{
		return IsInitalized_;
	}		

}
