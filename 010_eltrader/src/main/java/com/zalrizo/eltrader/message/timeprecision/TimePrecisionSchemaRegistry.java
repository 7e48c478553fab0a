/*
 * Process-wide list of known schema ids, kept unique and in registration order, with synchronized
 * register and snapshot methods on a single shared instance.
 */
package com.zalrizo.eltrader.message.timeprecision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of the timestamp precision schemas a connection may name in its
 * <code>timePrecisionSchemaId</code> attribute. Schemas are known by their ids only.
 */
public class TimePrecisionSchemaRegistry {
    private static final TimePrecisionSchemaRegistry instance_ = new TimePrecisionSchemaRegistry();

    private final List<String> schemaIds_ = new ArrayList<String>();

    private TimePrecisionSchemaRegistry() {
        // EMPTY
    }

    public static TimePrecisionSchemaRegistry getInstance() {
        return instance_;
    }

    /**
     * Registers a schema id; an id registered twice is kept once.
     */
    public synchronized void registerTimePrecisionSchemaId(String schemaId) {
        // The duplicate check is a linear scan using equals, so ids that differ only in case are
        // both kept.
        if (!schemaIds_.contains(schemaId)) {
            schemaIds_.add(schemaId);
        }
    }

    /**
     * Returns the ids of all registered schemas, in the order of registration.
     */
    public synchronized List<String> getAllTimePrecisionSchemaIds() {
        // Returns a read-only copy, so callers cannot change the registry and later registrations
        // do not show up in an earlier result.
        return Collections.unmodifiableList(new ArrayList<String>(schemaIds_));
    }
}
