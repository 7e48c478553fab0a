package com.zalrizo.recorddata;

/**
 * Assigns the record context to a record by its name.
 * @see DefaultContextAssigner
 */
public interface IRDContextAssigner {

    /**
     * @return the id of the context of the named record, or null for the default one
     */
    String getContextId(String name);
}
