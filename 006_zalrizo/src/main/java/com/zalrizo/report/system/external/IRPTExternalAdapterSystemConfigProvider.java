package com.zalrizo.report.system.external;

public interface IRPTExternalAdapterSystemConfigProvider {
}
