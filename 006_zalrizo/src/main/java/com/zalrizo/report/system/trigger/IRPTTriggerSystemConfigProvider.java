/*
 * Marker configuration for the trigger element system; it adds no settings.
 */
package com.zalrizo.report.system.trigger;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTTriggerSystemConfigProvider extends IRPTElementSystemConfigProvider
{
}
