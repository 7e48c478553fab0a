/*
 * Callers read getAccessInfo to hand out a reference and call disconnect to end remote
 * reachability.
 */
package com.zalrizo.report.distribution;

/**
 * An object reached from other processes: it tells how it is reached and can be disconnected.
 */
public interface IRPTAccessibleRemotely {
	/**
	 * Gets the access information (XML) other processes use to reach the object.
	 */
	public String getAccessInfo();

	public void disconnect();
}
