/*
 * Holds the single registry that RPTTableView uses to look up its sub-view creators, stored in a
 * static field. Initialize it once before use; a second initialize throws until uninitialize
 * clears it.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreatorRegistry;

public class RPTTableSubViewCreatorRegistry extends RPTAbstractTableSubViewCreatorRegistry {
    private static RPTTableSubViewCreatorRegistry instance;
    public static void initialize() {
        initialize(new RPTTableSubViewCreatorRegistry());
    }
    public static void initialize(RPTTableSubViewCreatorRegistry registry) {
        if (isInitialized()) throw new IllegalStateException("Already initialized");
        instance = registry;
    }
    public static boolean isInitialized() { return getInstance() != null; }
    /**
     * Returns the concrete registry type and null while uninitialized.
     */
    public static RPTTableSubViewCreatorRegistry getInstance() { return instance; }
    public static void uninitialize() { instance = null; }
}
