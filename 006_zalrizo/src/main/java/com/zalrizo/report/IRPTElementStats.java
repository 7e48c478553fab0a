/*
 * Serializable statistics holder whose counters reset clears.
 */
package com.zalrizo.report;

/**
 * Event and timing statistics of an element.
 */
public interface IRPTElementStats extends java.io.Serializable {
	public void reset();
}
