package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.map.ObjectToIntHashMap;

/**
 * Provides database configuration data for the configuration frames.
 */

public interface IDatabaseConfigDataProvider {

    /**
     * Returns an object-to-int map. Single configs are fetched by database name.
     */
    public ObjectToIntHashMap getDatabaseInfoMap();

    public ConfigElement getDatabaseConfig(String databaseName);

}
