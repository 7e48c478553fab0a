/*
 * Single accessor that returns a textual description of an event source's listeners, for
 * diagnostics.
 */
package com.zalrizo.report;

/**
 * Describes the listeners of an event source, for diagnostics.
 */
public interface IRPTListenerInfoProvider {
	public String getListenersInfo();
}
