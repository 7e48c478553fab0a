package com.zalrizo.report.trigger;

public interface IRPTTriggerElement {
}
