/*
 * Converts buffered-tree element specs between string and object form. It reuses the buffered
 * converter's parser and copies its timeout and event count into a tree spec. A shared instance is
 * created lazily on the first request.
 */
package com.zalrizo.report.buffered.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElementSpec;
import com.zalrizo.report.buffered.xml.RPTBufferedElementSpecToStringConverter;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;

/**
 * Converter for buffered-tree specs. It reuses the parent's string parsing and rewraps the
 * result in the tree subtype.
 */
public class RPTBufferedTreeElementSpecToStringConverter 
	extends RPTBufferedElementSpecToStringConverter
{
	/**
	 * The shared instance, null until getDefaultConverter first runs.
	 */
	private static RPTBufferedTreeElementSpecToStringConverter DefaultConverter_ = null;

	public static IRPTElementSpecToStringConverter getDefaultConverter()
	{
		// The outer check skips the lock once the instance exists; the inner check, made under the
		// class lock, stops two threads that both saw null from each creating one.
		if (null == DefaultConverter_)
		{
			synchronized (RPTBufferedTreeElementSpecToStringConverter.class)
			{
				if (null == DefaultConverter_)
				{
					DefaultConverter_ = new RPTBufferedTreeElementSpecToStringConverter();
				}
			}
		}
		return DefaultConverter_;
	}
	
	public Class getElementSpecClass()
	{
		return RPTBufferedTreeElementSpec.class;
	}
	
	public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
		throws RPTCannotConvertSpecException
	{
		// Parse errors from the parent come out as RPTCannotConvertSpecException. The cast relies
		// on the parent returning a buffered spec, and only the timeout and event count reach the
		// new tree spec.
		RPTBufferedElementSpec spec = (RPTBufferedElementSpec) super.convertStringToRPTElementSpec(stringSpec);
		return new RPTBufferedTreeElementSpec(spec.getTimeout(), spec.getEventCount());
	}

	public IRPTElementSpec createDefaultSpec()
	{
		return new RPTBufferedTreeElementSpec();
	}
}
