package com.zalrizo.report.external;

public interface IRPTExternalAdapterTypeCreator {
}
