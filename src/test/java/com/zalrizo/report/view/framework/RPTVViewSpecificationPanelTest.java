package com.zalrizo.report.view.framework;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The view specification panel checked while its screen is cleared.
 */
public class RPTVViewSpecificationPanelTest
{
    @Test
    public void clearedPanelIsValid()
    {
        RPTVViewSpecificationPanel panel = new RPTVViewSpecificationPanel();
        panel.setViewSpec(null);

        assertTrue(panel.isValidData());
    }
}
