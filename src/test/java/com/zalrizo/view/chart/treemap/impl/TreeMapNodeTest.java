/*
 * Checks that a node's answer about selected descendants follows selection changes made before and
 * after a selected leaf is attached. It also checks that the answer is cleared in every ancestor
 * once the leaf is removed.
 */
package com.zalrizo.view.chart.treemap.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A tree-map node tells whether any node below it is selected, also when selected nodes are moved
 * in and out of it.
 */
public class TreeMapNodeTest
{
    @Test
    public void removedSelectedLeafNoLongerCountsForItsDesk()
    {
        TreeMapNode book = new TreeMapNode("Book");
        TreeMapNode desk = new TreeMapNode("Equities");
        TreeMapNode vod = new TreeMapNode("VOD", 480, 1);
        book.addChild(desk);
        desk.addChild(vod);
        vod.setSelected(true);
        // The selection two levels down is seen at the top node.
        assertTrue(book.hasSelectedChildren());

        // Removing the leaf must clear the answer in the desk and also in the book above it.
        desk.remove(vod);

        assertFalse(desk.hasSelectedChildren());
        assertFalse(book.hasSelectedChildren());
    }

    @Test
    public void addedSelectedLeafCountsForItsDesk()
    {
        TreeMapNode desk = new TreeMapNode("Equities");
        TreeMapNode vod = new TreeMapNode("VOD", 480, 1);
        vod.setSelected(true);

        // The leaf was selected before it had a parent, so attaching it has to carry the selection
        // up.
        desk.addChild(vod);
        assertTrue(desk.hasSelectedChildren());

        // Toggling the selection after attachment must update the parent in both directions.
        vod.setSelected(false);
        assertFalse(desk.hasSelectedChildren());
        vod.setSelected(true);
        assertTrue(desk.hasSelectedChildren());
    }
}
