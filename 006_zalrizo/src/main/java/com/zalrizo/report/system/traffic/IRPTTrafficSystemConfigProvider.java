/*
 * Traffic element system configuration: an event-to-string converter registry, plus converters
 * exposed through a count and a position accessor, in the same shape as the chart and converter
 * configurations.
 */
package com.zalrizo.report.system.traffic;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.traffic.IRPTEventToStringConverter;
import com.zalrizo.report.traffic.RPTEventToStringConverterRegistry;

public interface IRPTTrafficSystemConfigProvider extends IRPTElementSystemConfigProvider
{
	RPTEventToStringConverterRegistry getEventToStringConverterRegistry();

	int getEventToStringConverterCount();

	IRPTEventToStringConverter getEventToStringConverterAt(int position);
}
