/*
 * Checks that loading a classpath resource that does not exist fails with a
 * ResourceLoaderException whose message quotes the requested location.
 */
package com.zalrizo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The resource loader's errors read their messages from the resource shipped beside the class. */
public class ResourceLoaderExceptionTest
{
    @Test
    public void missingResourceIsReportedByItsMessage()
    {
        try
        {
            ResourceLoader.load("classpath://no/such/resource.xml");
        }
        catch (ResourceLoaderException ex)
        {
            assertEquals("Resource \"classpath://no/such/resource.xml\" is not found.", ex.getMessage());
            return;
        }
        // Reached only when load returns normally, so a missing exception fails the test.
        throw new AssertionError("no exception");
    }
}
