/*
 * Element system config provider whose isAdditionalInitialization reports whether
 * RPTSystemDefaultInitializer has completed an initialization.
 */
package com.zalrizo.report.system;

/**
 * Default report element system configuration provider.
 */
public class RPTDefaultElementSystemConfigProvider
		implements IRPTElementSystemConfigProvider {
	/**
	 * Static, so every instance shares it; no shown code sets it back to false.
	 */
	private static boolean WasRPTSystemInitialized_ = false;

	public RPTDefaultElementSystemConfigProvider() {
		super();
	}

	public boolean isAdditionalInitialization() {
		return WasRPTSystemInitialized_;
	}

	public static void RPTSystemWasInitialized() {
		WasRPTSystemInitialized_ = true;
	}
}
