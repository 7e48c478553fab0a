/*
 * Lifecycle contract of a middleware gate adapter: it reports its type, is initialized from a
 * config provider and later uninitialized, and either step can fail.
 */
package com.zalrizo.report.gate.adapters;

import com.zalrizo.util.IMiddlewareAdapter;

/**
 * An adapter passing events between the report system and an outside system.
 */
public interface IRPTGateAdapter extends IMiddlewareAdapter {
	public Object getType();

	public void initialize(IRPTGateAdapterConfigProvider config) throws RPTGateAdapterInitializationException;

	public void uninitialize() throws RPTGateAdapterInitializationException;
}
