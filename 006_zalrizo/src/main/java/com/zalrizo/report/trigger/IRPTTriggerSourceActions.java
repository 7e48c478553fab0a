package com.zalrizo.report.trigger;

public interface IRPTTriggerSourceActions {
}
