/*
 * Checks how a Version parses a dotted string and orders itself against strings and other
 * versions.
 */
package com.zalrizo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The process bootstrap's lowest backward compatible version is read as a Version string and
 * compared with the running one.
 */
public class VersionTest
{
    @Test
    public void stringIsSplitAtTheLastDotAndComparedSpecFirst()
    {
        Version version = new Version("2.3.15");
        assertEquals("2.3", version.getSpecificationVersion());
        assertEquals("15", version.getImplementationVersion());
        assertTrue(version.compareTo("2.3.16") < 0);
        // Specification is compared before implementation: 2.3 beats 2.2 even though 99 exceeds
        // 15.
        assertTrue(version.compareTo((Object) new Version("2.2", "99")) > 0);
        assertEquals(0, version.compareTo("2.3.15"));
    }
}
