package com.zalrizo.eltrader.view.engine.config.provider;

import com.zalrizo.util.ConfigElement;

import java.util.List;

/**
 * Provides socket factory data.
 * 
 */
public interface ISocketFactoryDataProvider {

    /**
     * @return a list of existing socket factories
     */
    public List<String> getExistingSocketFactories();

    /**
     * @param socketFactoryName socket factory name
     * @return socket factory configuration
     */
    public ConfigElement getSocketFactory(String socketFactoryName);

    /**
     * Tests if a socket factory implementation is SunJSSE.
     * 
     * @param socketFactoryName socket factory name
     * @return <code>true</code> if factory implementation is SunJSSE, or <code>false</code> otherwise
     */
    public default boolean isJsseSocketFactory(String socketFactoryName) {
        // An unknown factory and a missing "implementation" property both yield false rather than
        // an exception. The name must match "SunJSSE" exactly, case included.
        ConfigElement socketFactory = getSocketFactory(socketFactoryName);
        String implementationName = socketFactory != null ? socketFactory.getPropStringValue("implementation") : null;
        return implementationName != null && implementationName.equals("SunJSSE");
    }
}
