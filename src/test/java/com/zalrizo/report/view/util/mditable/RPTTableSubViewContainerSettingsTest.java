package com.zalrizo.report.view.util.mditable;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingConstants;

import org.junit.Test;

/**
 * Hiding a subview leaves the other subviews where they are, so the active one stays active.
 */
public class RPTTableSubViewContainerSettingsTest {

    @Test
    public void hidingSubViewAfterActiveOneKeepsActiveIndex() {
        RPTTableSubViewContainerSettings settings = new RPTTableSubViewContainerSettings("Tabs",
            new IRPTTableSubViewSettings[] {
                new RPTTableSubViewContainerSettings("A", new IRPTTableSubViewSettings[0]),
                new RPTTableSubViewContainerSettings("B", new IRPTTableSubViewSettings[0]),
                new RPTTableSubViewContainerSettings("C", new IRPTTableSubViewSettings[0]) },
            1, SwingConstants.BOTTOM);

        settings.setSubViewVisibleAt(2, false);

        assertEquals(1, settings.getActiveViewIndex());
    }
}
