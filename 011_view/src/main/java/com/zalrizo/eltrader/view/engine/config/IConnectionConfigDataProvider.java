package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;

import java.util.List;

/**
 * Provides connection configuration data for the configuration frames.
 */

public interface IConnectionConfigDataProvider {

    public ConfigElement getConnectionElement(String connectionName);

    /**
     * Lists connections by name, the same kind of key that getConnectionElement takes.
     */
    public List<String> getConnectionsList();
}
