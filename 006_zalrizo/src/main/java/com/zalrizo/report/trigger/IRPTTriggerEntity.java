package com.zalrizo.report.trigger;

public interface IRPTTriggerEntity {
}
