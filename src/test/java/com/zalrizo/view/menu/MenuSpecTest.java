/*
 * One test puts open into a MenuSpec twice at the top level and once inside the tools submenu,
 * then calls removeRecursively on open. Only tools is left at the top and only print inside it, so
 * every occurrence went at every level, duplicates included.
 */
package com.zalrizo.view.menu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A tool bar spec from which a removed action is taken out: every reference to it goes, at the
 * top level and in every submenu, as the frame does when an action leaves its registry.
 */
public class MenuSpecTest
{
    @Test
    public void removeRecursivelyRemovesEveryReference()
    {
        MenuSpec spec = new MenuSpec();
        spec.addItem("open");
        // addItem returns the child spec, which is then used as the submenu.
        MenuSpec tools = spec.addItem("tools");
        tools.addItem("open");
        tools.addItem("print");
        spec.addItem("open");

        spec.removeRecursively("open");

        assertEquals(1, spec.getChildCount());
        assertEquals("tools", spec.getChildAt(0).getActionIdentifier());
        assertEquals(1, tools.getChildCount());
        assertEquals("print", tools.getChildAt(0).getActionIdentifier());
    }
}
