package com.zalrizo.report.system.record;

public interface IRPTRecordSystemConfigProvider {
}
