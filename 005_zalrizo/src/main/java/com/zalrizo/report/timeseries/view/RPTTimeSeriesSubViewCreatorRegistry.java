/*
 * Holds one static instance of the time series sub-view creator registry. initialize installs it
 * and throws IllegalStateException if one is already set; uninitialize clears it, and getInstance
 * returns null before initialization.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreatorRegistry;

/**
 * Registry for the time series table sub-view creators.
 * @see RPTAbstractTableSubViewCreatorRegistry
 */
public class RPTTimeSeriesSubViewCreatorRegistry extends RPTAbstractTableSubViewCreatorRegistry {

	private static RPTTimeSeriesSubViewCreatorRegistry instance;

	public static void initialize() {
		initialize(new RPTTimeSeriesSubViewCreatorRegistry());
	}

	public static void initialize(RPTTimeSeriesSubViewCreatorRegistry instanceArgument) {

		// The check goes through getInstance, so installing a null argument leaves the registry
		// uninitialized and allows a later initialize.
		if (RPTTimeSeriesSubViewCreatorRegistry.isInitialized())
			throw new IllegalStateException("Already initialized");

		instance = instanceArgument;
	}

	public static boolean isInitialized() {
		return getInstance() != null;
	}

	public static RPTTimeSeriesSubViewCreatorRegistry getInstance() {
		return instance;
	}

	public static void uninitialize() {
		instance = null;
	}

}
