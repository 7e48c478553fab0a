package com.zalrizo.report.view.util.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.view.treetabbedpane.DefaultPage;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel.PageNode;

import java.awt.Component;
import java.util.Arrays;

import org.junit.Test;

/**
 * Pages of an editor's page tree that a view disables stay hidden; the others show.
 */
public class RPTVTreeTabbedPaneTest
{
    @Test
    public void disabledSubpageLeavesItsParentShown()
    {
        RPTVTreeTabbedPane pages = new RPTVTreeTabbedPane()
        {
            protected void configurePageNodeRendererComponent(Component rendererComponent, PageNode node, boolean selected)
            {
            }

            protected int getPresentationRootIndex(Object[] path)
            {
                return -1;
            }
        };
        pages.setDisabledPages(Arrays.asList(
            RPTPageReference.createPageReference(new Object[] { "Format", "Color" }, false),
            RPTPageReference.createPageReference(new Object[] { "Format", "Highlight" }, true)));

        pages.setPage(new Object[0], new DefaultPage("Format"));
        pages.setPage(new Object[] { "Format" }, new DefaultPage("Color"));
        pages.setPage(new Object[] { "Format" }, new DefaultPage("Highlight"));

        assertTrue(pages.isPageEnabled(new Object[] { "Format" }));
        assertFalse(pages.isPageEnabled(new Object[] { "Format", "Color" }));
        assertFalse(pages.isPageEnabled(new Object[] { "Format", "Highlight" }));
    }
}
