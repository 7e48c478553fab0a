/*
 * Builds a two-level source model over Swing tree nodes and wraps it in a filtered model that has
 * a filter on the leaf level. It checks child counts before and after the source fires a removal
 * and then an insertion of the same subtree. The filtered view must still list the subtree once,
 * and each of its two leaves once, after those events.
 */
package com.zalrizo.view.chart.treemap;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.IItemFilter;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * A filtered tree map shows each accepted node once, also after the source removes a node and adds
 * it again.
 */
public class FilteredTreeMapModelTest
{
    @Test
    public void readdedNodeShowsItsChildrenOnce()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Book");
        DefaultMutableTreeNode desk = new DefaultMutableTreeNode("Equities");
        desk.add(new DefaultMutableTreeNode("VOD"));
        desk.add(new DefaultMutableTreeNode("BP"));
        root.add(desk);
        // Every node has weight and value 1. The level id is the node's depth: root 0, desk 1,
        // leaves 2.
        AbstractTreeMapModel<DefaultMutableTreeNode> source = new AbstractTreeMapModel<DefaultMutableTreeNode>()
        {
            public int getChildCount(DefaultMutableTreeNode parent) { return parent.getChildCount(); }
            public DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, int index) { return (DefaultMutableTreeNode) parent.getChildAt(index); }
            public boolean isLeaf(DefaultMutableTreeNode node) { return node.isLeaf(); }
            public Object getLevelId(DefaultMutableTreeNode node) { return node.getLevel(); }
            public boolean isWeightingEnabled(Object levelId) { return true; }
            public double getWeight(DefaultMutableTreeNode node) { return 1; }
            public double getValue(DefaultMutableTreeNode node) { return 1; }
            public double getValue2(DefaultMutableTreeNode node) { return 0; }
            public String getLabel(DefaultMutableTreeNode node) { return node.toString(); }
            public String getLegend(DefaultMutableTreeNode node) { return node.toString(); }
        };
        source.setRoot(root);
        FilteredTreeMapModel filtered = new FilteredTreeMapModel(source);
        // Level 2 is the leaves' depth, and the filter accepts every item, so filtered counts
        // should equal the unfiltered tree's.
        filtered.setLevelFilter(2, new IItemFilter<Object>()
        {
            public boolean accept(Object item) { return true; }
        });
        assertEquals(2, filtered.getChildCount(desk));

        root.remove(desk);
        // Each node change is made first and its event fired after, so every event describes a
        // change already in the tree.
        source.fireTreeNodesRemoved(root, new Object[] {desk});
        root.add(desk);
        source.fireTreeNodesInserted(root, new Object[] {desk});

        // After being re-added, the desk must appear once under the root, and its two leaves once
        // each, not doubled by the insertion.
        assertEquals(1, filtered.getChildCount(root));
        assertEquals(2, filtered.getChildCount(desk));
    }
}
