/*
 * Tracks whether the record element system is initialized, and on install registers element
 * factories and spec converters with RPTSystem. It registers the record filter, buffered records
 * and record report elements, plus a filter metadata serializer. initialize reads nothing from the
 * provider beyond its additional-initialization flag. It enforces an order: one plain
 * initialization first, then only providers marked as additional. install does not check the flag.
 */
package com.zalrizo.report.system.record;

import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.buffered.record.xml.RPTBufferedRecordsElementSpecToStringConverter;
import com.zalrizo.report.record.RPTRecordFilterElement;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.xml.RPTRecordFilterElementSpecToStringConverter;
import com.zalrizo.report.record.xml.RPTRecordFilterMetaDataSerializer;
import com.zalrizo.report.record.xml.RPTRecordReportSpecToStringConverter;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.SerializerRegistry;

public class RPTRecordSystem
{
	private RPTRecordSystem ()
	{
	}
	
	public static void intitialize ()
	{
		initialize ((IRPTRecordSystemConfigProvider)null);
	}
	
	public static void initialize (IRPTElementSystemConfigProvider provider)
	{
		// Providers that are not record-specific count as null, meaning a plain initialization.
		initialize (provider instanceof IRPTRecordSystemConfigProvider ?
			(IRPTRecordSystemConfigProvider)provider : (IRPTRecordSystemConfigProvider)null);
	}
	
	public static void initialize (IRPTRecordSystemConfigProvider provider)
	{
		// With a null provider the first call passes and a second call throws, whereas a later
		// call with an additional provider passes. An additional provider before any plain
		// initialization is rejected by the next check.
		if (isInitialized () && (provider == null || !provider.isAdditionalInitialization ()))
		{
			throw new IllegalStateException ("Already initialized");
		}
		if (!isInitialized () && provider != null && provider.isAdditionalInitialization ())
		{
			throw new IllegalStateException ("Should be initialized before additional initialization");
		}
		
		// Only the flag changes; no provider data is stored.
		IsInitalized_ = true;
	}
	
	public static void uninitialize ()
	{
		// Only the flag is reset; anything install registered stays registered.
		IsInitalized_ = false;
	}
	
	public static void install ()
	{
		// The serializer is registered before the element factories and converters.
		SerializerRegistry.getInstance ().registerSerializer (new RPTRecordFilterMetaDataSerializer ());

		RPTSystem.registerElementFactory (RPTRecordFilterElement.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (new RPTRecordFilterElementSpecToStringConverter ());
		RPTSystem.registerElementFactory (RPTBufferedRecordsElement.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (RPTBufferedRecordsElementSpecToStringConverter.getDefaultConverter ());
		RPTSystem.registerElementFactory (RPTRecordReport.getDefaultElementCreator ());
		RPTSystem.registerElementSpecConverter (new RPTRecordReportSpecToStringConverter ());
	}
	
	public static boolean isInitialized ()
	{
		return IsInitalized_;
	}

	private static boolean IsInitalized_ = false;
}
