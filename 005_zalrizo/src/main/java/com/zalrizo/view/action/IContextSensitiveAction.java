package com.zalrizo.view.action;

import java.lang.ref.WeakReference;

import javax.swing.event.ChangeListener;

/**
 * {@link IContextSensitiveAction} can create {@link IContextSensitiveAction.IEnabledStateProvider} instance based
 * on {@link IActionContext} passed as parameter of {@link #createEnabledStateProvider(IActionContext)} method
 */

public interface IContextSensitiveAction extends IAction
{
    /**
     * Builds the provider that decides whether this action is enabled in the given context.
     */
    IEnabledStateProvider createEnabledStateProvider(IActionContext actionContext);

    interface IEnabledStateProvider
    {
        boolean isEnabled();

        /**
         * Only a weak reference is kept, so the caller must hold the listener strongly. Passing
         * null detaches it.
         */
        void setChangeListener(WeakReference<ChangeListener> listener);
    }
}
