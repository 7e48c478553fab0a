package com.zalrizo.report.system.tree;

public interface IRPTExternalResourceProvider {
}
