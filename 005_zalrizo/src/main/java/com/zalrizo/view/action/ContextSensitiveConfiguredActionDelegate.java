/*
 * The subtype createDelegate returns for IConfiguredAction instances; it adds no behaviour to the
 * base delegate.
 */
package com.zalrizo.view.action;

public class ContextSensitiveConfiguredActionDelegate extends ContextSensitiveActionDelegate
{
    protected ContextSensitiveConfiguredActionDelegate(IConfiguredAction<?> action, IContextSensitiveAction.IEnabledStateProvider enabledStateProvider)
    {
        super(action, enabledStateProvider);
    }
}
