/*
 * Marker configuration for the record element system; it adds no settings.
 */
package com.zalrizo.report.system.record;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTRecordSystemConfigProvider extends IRPTElementSystemConfigProvider
{
}
