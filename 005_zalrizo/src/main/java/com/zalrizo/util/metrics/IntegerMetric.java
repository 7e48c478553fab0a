/*
 * Base class for integer metrics: the id and name are fixed, and the subclass computes the value
 * again on every read, with no caching.
 */
package com.zalrizo.util.metrics;

/**
 * A metric of the process whose value is an integer: it has a numeric identifier, a name and the
 * value currently used, which the subclass computes.
 */
public abstract class IntegerMetric {

	private final int id;

	private final String name;

	/**
	 * @param id the identifier of the metric
	 * @param name the name of the metric
	 */
	public IntegerMetric(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the value currently used.
	 */
	protected abstract int getUsedValue();

	/**
	 * Returns the value currently used.
	 */
	public int getValue() {
		return getUsedValue();
	}

	public String toString() {
		// Reads the live value as well, so two calls can print different numbers, for example
		// "threads=12" and then "threads=13".
		return name + "=" + getUsedValue();
	}
}
