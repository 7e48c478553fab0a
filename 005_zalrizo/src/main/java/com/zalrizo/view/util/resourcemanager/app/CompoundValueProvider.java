/*
 * Answers a key by asking every added provider in insertion order and returning the single
 * non-empty value they agree on, or null when none supplies one. While a lookup is running, the
 * resolving flag makes any nested lookup on this object return null instead of recursing.
 */
package com.zalrizo.view.util.resourcemanager.app;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Provides value of a key using {@link IValueProvider value providers} in the list.
 */
class CompoundValueProvider implements IValueProvider<String, Object> {
    private Collection<IValueProvider<String, Object>> providers;
    private boolean resolving = false;

    CompoundValueProvider() {
        providers = new ArrayList<IValueProvider<String, Object>>();
    }

    @Override
    public Object getValue(String key) {
        Object result = null;
        if (!resolving) {
            resolving = true;
            boolean isFound = false;
            for (IValueProvider provider : providers) {
                Object value = provider.getValue(key);
                // A null value, or one whose toString is empty, is skipped, so a provider
                // returning "" does not count as supplying the key.
                if (value == null || value.toString().length() <= 0) {
                    continue;
                }
                if (isFound) {
                    // Once a value has been found, any later non-empty value that
                    // UtilityFunctions.eq reports as different causes an IllegalStateException
                    // that names both values.
                    if (!UtilityFunctions.eq(value, result)) {
                        throw new IllegalStateException("There are several different value for key '" + key 
                            + "': " + value + ", " + result + ".");
                    }
                } else {
                    result = value;
                    isFound = true;
                }
            }
            resolving = false;
        }
        return result;
    }

    /**
     * Adds a value provider to the list.
     * @param provider The provider
     */
    void addValueProvider(@Nonnull IValueProvider<String, Object> provider) {
        providers.add(provider);
    }
}
