/*
 * Looks up a text by its resource key through a single method.
 */
package com.zalrizo.util;

/**
 * Gives the text of a string resource by its key.
 */
public interface IStringResourceProvider
{
    public String getStringResource(String resourceKey);
}
