/*
 * Single-method mapping from a framework record name to a provider name.
 */
package com.zalrizo.recorddata;

/**
 * Converts record names of the framework to the instrument names of a provider.
 */
public interface IRDNameConverter {

    String convert(String name);
}
