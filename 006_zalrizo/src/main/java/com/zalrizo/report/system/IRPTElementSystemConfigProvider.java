package com.zalrizo.report.system;

/**
 * Configuration handed to the static initialize method of an element system.
 */
public interface IRPTElementSystemConfigProvider
{
	/**
	 * Tells whether the report system had been initialized before, so that the element system is
	 * initialized again on top of it.
	 */
	boolean isAdditionalInitialization();
}
