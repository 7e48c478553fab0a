/*
 * Keeps at most one menu provider per context class in a HashMap keyed by getContextClass.
 * Registering a second provider for the same class replaces the first. Removal and lookup by
 * provider also work through that class, so they act on whatever provider is currently stored
 * under it, not on the exact instance.
 */
package com.zalrizo.view.menu;

import java.util.HashMap;

/**
 * @param <T> - type for menu providers maintained by registry
 */
public class MenuProviderRegistry<T extends IContextSupport> implements IMenuProviderRegistry<T> {
    private HashMap<Class, T> providers;

    /**
     * <p>Constructs new empty <code>MenuProviderRegistry</code>.</p>
     */
    public MenuProviderRegistry() {
        providers = new HashMap<Class, T>(11);
    }

    /**
     * @return number of registered menu providers.
     */
    public int getRegisteredMenuProviderCount() {
        return providers.size();
    }

    @Override
    public void registerMenuProvider(T menuProvider) {
        // Replaces silently: a later provider with an equal context class overwrites the earlier
        // one without a warning.
        providers.put(menuProvider.getContextClass(), menuProvider);
    }

    @Override
    public void unregisterMenuProvider(T menuProvider) {
        // Removes the entry for this provider's context class, even if a different provider
        // instance is stored there.
        unregisterMenuProvider(menuProvider.getContextClass());
    }

    @Override
    public void unregisterMenuProvider(Class contextClass) {
        providers.remove(contextClass);
    }

    @Override
    public boolean isMenuProviderRegistered(T menuProvider) {
        // Compares context classes only, so an unregistered provider reports true if another
        // provider holds its class.
        return providers.containsKey(menuProvider.getContextClass());
    }

    @Override
    public Class[] getMenuProviderKeys() {
        // The result is a new array, so callers can modify it without touching the map; its order
        // follows HashMap iteration and is unspecified.
        Class[] result = new Class[providers.size()];
        providers.keySet().toArray(result);

        return result;
    }

    @Override
    public T getMenuProvider(Class contextClass) {
        return providers.get(contextClass);
    }
}
