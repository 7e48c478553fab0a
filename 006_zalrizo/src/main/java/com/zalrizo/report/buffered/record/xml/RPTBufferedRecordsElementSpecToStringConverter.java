/*
 * Converts between string form and buffered-records element specs. It reuses the parent
 * converter's parsing, then copies the resulting timeout, event count and significant field names
 * into a records-specific spec. A single instance is created on first use and handed out by
 * getDefaultConverter.
 */
package com.zalrizo.report.buffered.record.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;
import com.zalrizo.report.buffered.xml.RPTBufferedElementSpecToStringConverter;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;

public class RPTBufferedRecordsElementSpecToStringConverter 
	extends RPTBufferedElementSpecToStringConverter
{
	/**
	 * Null until the first getDefaultConverter call creates it.
	 */
	private static RPTBufferedRecordsElementSpecToStringConverter DefaultConverter_ = null;

	public static IRPTElementSpecToStringConverter getDefaultConverter()
	{
		if (null == DefaultConverter_)
		{
			// Checks null again under the class lock, so two threads that both saw null create
			// only one instance.
			synchronized (RPTBufferedRecordsElementSpecToStringConverter.class)
			{
				if (null == DefaultConverter_)
				{
					DefaultConverter_ = new RPTBufferedRecordsElementSpecToStringConverter();
				}
			}
		}
		return DefaultConverter_;
	}
	
	public Class getElementSpecClass()
	{
		return RPTBufferedRecordsElementSpec.class;
	}
	
	public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
		throws RPTCannotConvertSpecException
	{
		// The parent's parse result is cast to RPTBufferedElementSpec; its three values are then
		// copied into the new spec.
		RPTBufferedElementSpec spec = (RPTBufferedElementSpec) super.convertStringToRPTElementSpec(stringSpec);
		return new RPTBufferedRecordsElementSpec(spec.getTimeout(), spec.getEventCount(), spec.getSignificantFieldNames());
	}

	public IRPTElementSpec createDefaultSpec()
	{
		// Uses the no-arg constructor, so the spec's values are whatever that constructor sets.
		return new RPTBufferedRecordsElementSpec();
	}
}
