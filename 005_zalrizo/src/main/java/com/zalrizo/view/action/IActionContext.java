/*
 * Gives actions the action registry and a button state provider for each action.
 */
package com.zalrizo.view.action;

public interface IActionContext
{
    IActionRegistry getActionRegistry();

    IButtonStateProvider getStateProvider(IAction action);
}
