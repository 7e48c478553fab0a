package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.trigger.IRPTTriggerElementSpec;

/**
 * Register in the RPTTriggerElementSpecFormatterRegistry, this formatter will be used to format
 * the trigger element spec description of classes for that the formatter has been registered
 *
 */
public interface IRPTTriggerElementSpecFormatter {
    public abstract String format(IRPTTriggerElementSpec triggerElementSpec);
    /**
     * RPTAlertSpec.toString looks the formatter up by the runtime class of the trigger spec, so
     * this class must match that exactly.
     */
    public Class<? extends IRPTTriggerElementSpec> getTriggerElementSpecClass();
}
