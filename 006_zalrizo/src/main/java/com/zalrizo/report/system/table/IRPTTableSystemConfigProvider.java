package com.zalrizo.report.system.table;

public interface IRPTTableSystemConfigProvider {
}
