/*
 * Holds one process-wide registry that maps each loader's type string to an IRPTWindowLoader.
 * getInstance returns null until initialize runs, and uninitialize clears it so initialize can run
 * again.
 */
package com.zalrizo.app.report.client;

import java.util.HashMap;

public class RPTWindowLoaderRegistry
{
    private static RPTWindowLoaderRegistry Instance_;

    public static void initialize()
    {
        initialize(new RPTWindowLoaderRegistry());
    }

    public static synchronized void initialize(RPTWindowLoaderRegistry registry)
    {
        // A second initialize without uninitialize throws rather than replacing the registry.
        if (isInitialized()) throw new IllegalStateException("Already initialized");
        Instance_ = registry;
    }

    public static boolean isInitialized()
    {
        return getInstance() != null;
    }

    public static RPTWindowLoaderRegistry getInstance()
    {
        return Instance_;
    }

    public static synchronized void uninitialize()
    {
        Instance_ = null;
    }

    private HashMap typeToLoader_ = new HashMap(11);

    public void registerWindowLoader(IRPTWindowLoader loader)
    {
        // A loader whose type is already present replaces the earlier one.
        typeToLoader_.put(loader.getType(), loader);
    }

    public void unregisterWindowLoader(String type)
    {
        typeToLoader_.remove(type);
    }

    public boolean isWindowLoaderRegistered(IRPTWindowLoader loader)
    {
        // Matches by type only, so this is true even if a different loader with that type is
        // registered.
        return typeToLoader_.containsKey(loader.getType());
    }

    public IRPTWindowLoader getWindowLoader(String type)
    {
        // Returns null when no loader is registered for the type.
        return (IRPTWindowLoader) typeToLoader_.get(type);
    }
}
