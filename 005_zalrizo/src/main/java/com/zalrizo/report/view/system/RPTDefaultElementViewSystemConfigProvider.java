package com.zalrizo.report.view.system;

/**
 * Default {@link IRPTElementViewSystemConfigProvider} which may be used when
 * initializing an element view system. May be used when the element view system
 * should be installed into the default RPTViewSystem.
 */
public class RPTDefaultElementViewSystemConfigProvider implements IRPTElementViewSystemConfigProvider {
    /**
     * Flag representing whether element view systems should be additionally
	 * initialized using additional resources. When true additional
	 * initialization operations should be performed.
     */
    private static boolean additionalInitialization = false;

    @Override
	public boolean isAdditionalInitialization() {
        // This returns the shared static flag, so every instance reports the same value.
        return additionalInitialization;
    }

    /**
     * Performs a callback for when the default view system was initialized.
	 * Should be invoked only internally by the system.
     */
    public static void RPTViewSystemWasInitialized() {
        // This only ever sets the flag to true; no method of this class clears it, so the flag
        // stays true after the first default initialization.
        additionalInitialization = true;
    }
}
