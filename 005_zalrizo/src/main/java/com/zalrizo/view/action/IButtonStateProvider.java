/*
 * Adds button visibility to the enabled-state provider; ContextSensitiveActionDelegate reports it
 * as "visible".
 */
package com.zalrizo.view.action;

public interface IButtonStateProvider extends IContextSensitiveAction.IEnabledStateProvider
{
    boolean isButtonVisible();
}
