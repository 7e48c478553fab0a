/*
 * Callback a task queue receives when one of its action tasks moves from an old state to a new
 * one.
 */
package com.zalrizo.util.action.pool;

/**
 * The queue of action tasks; told when a task changes its state (see <code>ActionDefs</code>).
 */
public interface IActionTaskQueue
{
    public void onActionTaskStateChange(int oldState, int newState, ActionTask task);
}
