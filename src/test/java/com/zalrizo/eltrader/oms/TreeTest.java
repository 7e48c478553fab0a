package com.zalrizo.eltrader.oms;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TreeTest
{
    /** A path index asked for in string mode answers lookups by name path. */
    @Test
    public void stringPathIndexFindsNodeByNamePath()
    {
        Tree tree = new Tree();
        tree.enablePathIndex(16, true);
        Node a = new Node();
        a.setName("A");
        tree.addChild(tree.root(), a);
        Node x = new Node();
        x.setName("X");
        tree.addChild(a, x);

        assertSame(x, tree.getNodeByNamePath(new String[]{"A", "X"}));
    }
}
