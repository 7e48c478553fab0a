/*
 * Holds one process-wide sub-view creator registry for back-summary tables in a static field,
 * which RPTBackSummaryTableViewCreator reads each time it builds a view. Call initialize once
 * before views are created; calling it again throws until uninitialize clears the field.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreatorRegistry;

public class RPTBackSummarySubViewCreatorRegistry extends RPTAbstractTableSubViewCreatorRegistry {
    private static RPTBackSummarySubViewCreatorRegistry instance;
    public static void initialize() {
        initialize(new RPTBackSummarySubViewCreatorRegistry());
    }
    public static void initialize(RPTBackSummarySubViewCreatorRegistry registry) {
        // The check is on a non-null instance, so initialize(null) does not count as initialized,
        // and a later call can still set a registry.
        if (isInitialized()) throw new IllegalStateException("Already initialized");
        instance = registry;
    }
    public static boolean isInitialized() { return getInstance() != null; }
    /**
     * Returns null before initialize and after uninitialize; callers receive only the interface
     * type.
     */
    public static IRPTTableSubViewCreatorRegistry getInstance() { return instance; }
    public static void uninitialize() { instance = null; }
}
