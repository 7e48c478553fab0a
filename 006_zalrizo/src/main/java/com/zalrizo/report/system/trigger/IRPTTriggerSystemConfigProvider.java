package com.zalrizo.report.system.trigger;

public interface IRPTTriggerSystemConfigProvider {
}
