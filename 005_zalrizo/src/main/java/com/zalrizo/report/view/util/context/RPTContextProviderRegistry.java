/*
 * Keeps one process-wide registry that maps a view-spec class to the context provider registered
 * for it, plus an optional default provider. getInstance returns null until initialize runs, and a
 * second initialize throws until uninitialize clears the instance. Lookups try the exact class
 * first, then only its direct superclass.
 */
package com.zalrizo.report.view.util.context;

import java.util.HashMap;

/**
 * Singleton that holds registered instances of {@link IRPTContextProvider}.
 */
public final class RPTContextProviderRegistry {
    private static RPTContextProviderRegistry instance;

    private IRPTContextProvider defaultContextProvider;

    private HashMap contextProvidersByClass;

    public static void initialize() {
        initialize(new RPTContextProviderRegistry());
    }

    /**
     * The check reads the current static instance, so passing null here leaves the registry
     * uninitialized and initialize may be called again.
     */
    public static void initialize(RPTContextProviderRegistry instance) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        RPTContextProviderRegistry.instance = instance;
    }

    public static boolean isInitialized() {
        return (getInstance() != null);
    }

    public static RPTContextProviderRegistry getInstance() {
        return instance;
    }

    public static void uninitialize() {
        instance = null;
    }

    {
        contextProvidersByClass = new HashMap(3);
    }

    public void registerContextProvider(IRPTContextProvider provider) {
        // The key is the provider's view-spec class. A second provider for the same class throws
        // instead of replacing the first, so swapping needs unregister then register.
        if (contextProvidersByClass.get(provider.getViewSpecClass()) != null) {
            throw new IllegalArgumentException(
                "Action context provider is already registered for " +
                provider.getViewSpecClass());
        }
        contextProvidersByClass.put(provider.getViewSpecClass(), provider);
    }

    public void unregisterContextProvider(IRPTContextProvider provider) {
        contextProvidersByClass.remove(provider.getViewSpecClass());
    }

    /**
     * Only one superclass level is searched. With a provider for A and class B extends C extends
     * A, B misses, C misses, and the result is null. A null class also gives null.
     */
    public IRPTContextProvider getContextProvider(Class viewSpecClass) {
        IRPTContextProvider provider = null;
        if (viewSpecClass != null) {
            provider =
                (IRPTContextProvider) contextProvidersByClass.get(
                    viewSpecClass);
            if (provider == null) {
                provider =
                    (IRPTContextProvider)
                        contextProvidersByClass.get(
                            viewSpecClass.getSuperclass());
            }
        }
        return provider;
    }

    /**
     * This checks the exact class only, so it can be false while getContextProvider still finds a
     * provider through the superclass.
     */
    public boolean isContextProviderRegistered(Class viewSpecClass) {
        return contextProvidersByClass.get(viewSpecClass) != null;
    }

    public IRPTContextProvider getDefaultContextProvider() {
        return defaultContextProvider;
    }

    public void setDefaultContextProvider(IRPTContextProvider provider) {
        defaultContextProvider = provider;
    }
}
