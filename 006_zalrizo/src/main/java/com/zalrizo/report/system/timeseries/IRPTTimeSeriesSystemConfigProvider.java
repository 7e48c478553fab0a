/*
 * Marker configuration for the time series element system; it adds no settings.
 */
package com.zalrizo.report.system.timeseries;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTTimeSeriesSystemConfigProvider extends IRPTElementSystemConfigProvider
{
}
