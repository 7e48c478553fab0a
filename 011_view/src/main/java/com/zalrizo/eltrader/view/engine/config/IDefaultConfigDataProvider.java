package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;

/**
 * Provides default client and server configuration data
 * for the configuration frames.
 */

public interface IDefaultConfigDataProvider {

    /**
     * Defaults are supplied separately for the client side and the server side.
     */
    public ConfigElement getDefaultClientConfigData();

    public ConfigElement getDefaultServerConfigData();

}
