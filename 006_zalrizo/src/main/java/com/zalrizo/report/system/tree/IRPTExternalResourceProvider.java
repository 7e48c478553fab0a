/*
 * Pairs a configuration type with the name of the resource it is loaded from.
 */
package com.zalrizo.report.system.tree;

/**
 * Names an external configuration resource and its type.
 */
public interface IRPTExternalResourceProvider {
	public String getConfigurationType();

	public String getConfigurationResourceName();
}
