/*
 * Marker configuration for the chain report element system; it adds no settings.
 */
package com.zalrizo.report.system.chainreport;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTChainReportSystemConfigProvider extends IRPTElementSystemConfigProvider
{
}
