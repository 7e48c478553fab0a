/*
 * Synchronized registry of integer metrics, keyed by metric id.
 */
package com.zalrizo.util.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the metrics the parts of the process register, by their identifiers.
 */
public class MetricsCenter {

	/**
	 * Keeps insertion order; replacing the metric under an existing id keeps that id in its
	 * original position.
	 */
	private final Map<Integer, IntegerMetric> metrics = new LinkedHashMap<Integer, IntegerMetric>();

	/**
	 * Registers a metric; a metric registered earlier with the same identifier is replaced.
	 */
	public synchronized void register(IntegerMetric metric) {
		metrics.put(Integer.valueOf(metric.getId()), metric);
	}
}
