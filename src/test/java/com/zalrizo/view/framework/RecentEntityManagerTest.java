/*
 * Registers one recent file with a null class and one with a frame class, then checks that the
 * manager's text form, the state that is saved, holds both names in quotes.
 */
package com.zalrizo.view.framework;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The recent files of a user: a file registered without an entity class, as the default class,
 * is written with those of the other classes into the state that is saved.
 */
public class RecentEntityManagerTest
{
    @Test(timeout = 60000)
    public void stateHoldsFilesOfDefaultClass() throws Exception
    {
        RecentEntityManager manager = new RecentEntityManager();
        // A null class stands for the default class, and its file must not be dropped when the
        // state is written.
        manager.registerEntityFileName(null, "Default.win");
        manager.registerEntityFileName(VSDIFrame.class, "Orders.win");
        // The string form of the manager is the state that gets written out.
        String state = manager.toString();
        assertTrue(state, state.contains("\"Default.win\""));
        assertTrue(state, state.contains("\"Orders.win\""));
    }
}
