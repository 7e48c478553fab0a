package com.zalrizo.recorddata;

/**
 * Context assigner that assigns no context id to any record.
 */
public class DefaultContextAssigner implements IRDContextAssigner {
    /**
     * Returns null for every name; the name is not used.
     */
    public String getContextId(String name) {
        return null;
    }
}
