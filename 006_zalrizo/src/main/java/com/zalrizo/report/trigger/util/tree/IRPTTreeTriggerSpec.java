package com.zalrizo.report.trigger.util.tree;

public interface IRPTTreeTriggerSpec {
}
