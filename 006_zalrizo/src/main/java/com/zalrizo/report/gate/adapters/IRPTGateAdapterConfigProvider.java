package com.zalrizo.report.gate.adapters;

public interface IRPTGateAdapterConfigProvider {
}
