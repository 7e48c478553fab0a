/*
 * Checks that two progress formats built from the same pattern, a quoted percent sign with no
 * base, compare equal.
 */
package com.zalrizo.view.renderer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Progress formats, whose pattern also carries a base and a text color.
 */
public class ProgressFormatTest
{
    @Test
    public void sameLiteralPercentPatternsWithoutBaseAreEqual()
    {
        assertEquals(new ProgressFormat("0.0'%'|_"), new ProgressFormat("0.0'%'|_"));
    }
}
