/*
 * Holds one static registry instance of sub-view creators for query tables. initialize sets it at
 * most once and throws IllegalStateException when one is already present, getInstance returns null
 * until then, and uninitialize clears the field so initialize may run again.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreatorRegistry;

public class RPTQueryTableSubViewCreatorRegistry extends RPTAbstractTableSubViewCreatorRegistry {
	
	private static RPTQueryTableSubViewCreatorRegistry instance;

	public static void initialize() {
		initialize(new RPTQueryTableSubViewCreatorRegistry());
	}

	/**
	 * Passing null leaves the registry uninitialized, so a later call is still accepted.
	 */
	public static void initialize(RPTQueryTableSubViewCreatorRegistry registry) {
		if (isInitialized())
			throw new IllegalStateException("Already initialized");
		instance = registry;
	}

	public static boolean isInitialized() {
		return getInstance() != null;
	}

	public static RPTQueryTableSubViewCreatorRegistry getInstance() {
		return instance;
	}	

	public static void uninitialize() {
		instance = null;
	}

}
