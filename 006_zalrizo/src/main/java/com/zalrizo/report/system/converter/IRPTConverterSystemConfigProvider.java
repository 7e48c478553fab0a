/*
 * Converter element system configuration: an event converter registry, plus event converters
 * exposed through a count and an index accessor.
 */
package com.zalrizo.report.system.converter;

import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.report.converter.RPTEventConverterRegistry;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTConverterSystemConfigProvider extends IRPTElementSystemConfigProvider
{
	RPTEventConverterRegistry getEventConverterRegistry();

	int getEventConverterCount();

	IRPTEventConverter getEventConverterAt(int index);
}
