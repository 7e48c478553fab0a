/*
 * Serializable, it gives the memory size as a long and the CPU load as an int.
 */
package com.zalrizo.report.distribution.domain;

/**
 * Load of the process of a domain manager assistant.
 */
public interface IRPTAssistantState extends java.io.Serializable {
	public long getMemorySize();

	public int getCPULoad();
}
