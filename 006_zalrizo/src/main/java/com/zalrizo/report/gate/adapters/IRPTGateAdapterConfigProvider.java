package com.zalrizo.report.gate.adapters;

/**
 * Configuration of a gate adapter.
 */
public interface IRPTGateAdapterConfigProvider {
}
