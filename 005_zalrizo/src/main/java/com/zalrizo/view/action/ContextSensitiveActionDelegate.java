/*
 * Wraps an IAction so its enabled state comes from a separate provider, while values, execution,
 * identity, properties and input context are forwarded to the wrapped action. Each listener added
 * here is registered twice: on the wrapped action through a wrapper that a map remembers for
 * removal, and in a local PropertyChangeSupport. The first registration installs a ChangeListener
 * on the provider, passed only as a WeakReference, which fires synthetic "enabled" events and, for
 * button-state providers, "visible" events. Removing the last listener detaches it again.
 * createDelegate picks the configured subclass for IConfiguredAction instances.
 */
package com.zalrizo.view.action;

import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContextSensitiveActionDelegate implements IAction, IInputContextAction
{
    private IAction action;
    private IContextSensitiveAction.IEnabledStateProvider enabledStateProvider;
    /**
     * Strong reference to the listener handed to the provider. The provider receives it only
     * inside a WeakReference, so this field is what keeps it reachable while listeners are
     * registered.
     */
    private ChangeListener changeListener;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Maps each caller's listener to the wrapper registered on the wrapped action, so removal can
     * detach that same wrapper object. Adding one listener twice replaces its entry, so only the
     * latest wrapper is found on removal.
     */
    private Map<PropertyChangeListener, PropertyChangeListener> wrappedListeners
        = new HashMap<PropertyChangeListener, PropertyChangeListener>();

    protected ContextSensitiveActionDelegate(IAction action, IContextSensitiveAction.IEnabledStateProvider enabledStateProvider)
    {
        this.action = action;
        this.enabledStateProvider = enabledStateProvider;
    }

    /**
     * In case the action passed to the method is an {@link IConfiguredAction} instance, then this method creates instance of
     * {@link ContextSensitiveConfiguredActionDelegate} instead of {@link ContextSensitiveActionDelegate} one.
     * @param action action to be wrapped in decorator
     * @param enabledStateProvider provider of the enabled state of the delegate
     */
    public static ContextSensitiveActionDelegate createDelegate(IAction action, IContextSensitiveAction.IEnabledStateProvider enabledStateProvider)
    {
        return (action instanceof IConfiguredAction) ?
            new ContextSensitiveConfiguredActionDelegate((IConfiguredAction<?>) action, enabledStateProvider) :
            new ContextSensitiveActionDelegate(action, enabledStateProvider);
    }

    public Object getValue(String key)
    {
        return action.getValue(key);
    }

    public void putValue(String key, Object value)
    {
        action.putValue(key, value);
    }

    /**
     * The argument is ignored, because isEnabled reads its state only from the providers.
     */
    public void setEnabled(boolean b)
    {
    }

    /**
     * Combines this provider with the provider of a directly wrapped delegate, one level deep
     * only. For example, an outer provider that returns true over an inner one that returns false
     * gives false.
     */
    public boolean isEnabled()
    {
        boolean res = enabledStateProvider.isEnabled();
        if (action instanceof ContextSensitiveActionDelegate)
        {
            res &= ((ContextSensitiveActionDelegate) action).enabledStateProvider.isEnabled();
        }
        return res;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        PropertyChangeListener l = new EnabledPropertyListener(listener, action);
        wrappedListeners.put(listener, l);
        action.addPropertyChangeListener(l);
        propertyChangeSupport.addPropertyChangeListener(listener);
        if (changeListener == null)
        {
            changeListener = new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // The provider gives no previous value, so the inverse of the current one is
                    // used. PropertyChangeSupport drops events whose old and new values are equal,
                    // and this guarantees the event fires.
                    boolean oldEnabledValue = !isEnabled();//old value is taken as the inverse of the current one
                    propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(ContextSensitiveActionDelegate.this,
                        "enabled", oldEnabledValue, !oldEnabledValue));

                    if (enabledStateProvider instanceof IButtonStateProvider)
                    {
                        // Same inversion as for "enabled", so a "visible" event is always
                        // delivered for button-state providers.
                        boolean visibleValue = !((IButtonStateProvider) enabledStateProvider).isButtonVisible();
                        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(ContextSensitiveActionDelegate.this,
                                "visible", visibleValue, !visibleValue));
                    }
                }
            };
            this.enabledStateProvider.setChangeListener(new WeakReference<ChangeListener>(changeListener));
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        action.removePropertyChangeListener(wrappedListeners.remove(listener));
        propertyChangeSupport.removePropertyChangeListener(listener);
        // hasListeners(null) checks for listeners of any property. When none remain, the
        // provider's listener is cleared and the strong reference dropped, and the next add
        // installs a new one.
        if (!propertyChangeSupport.hasListeners(null))
        {
            enabledStateProvider.setChangeListener(null);
            changeListener = null;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        action.actionPerformed(e);
    }

    public Object getIdentifier()
    {
        return action.getIdentifier();
    }

    public IActionProperties getProperties()
    {
        return action.getProperties();
    }

    public void setProperties(IActionProperties properties)
    {
        action.setProperties(properties);
    }

    public void uninitialize()
    {
        action.uninitialize();
    }

    /**
     * The context is passed on only when the wrapped action accepts one; otherwise it is ignored.
     */
    public void setInputContext(InputActionContext context)
    {
        if (action instanceof IInputContextAction) {
            (((IInputContextAction) action)).setInputContext(context);
        }
    }

    /**
     * Forwards each property change from the wrapped action to the caller's listener, taken from
     * getTarget. The event is dropped when that yields null.
     */
    private static class EnabledPropertyListener extends AbstractActionChangeListener
    {
        public EnabledPropertyListener(PropertyChangeListener listener, IAction action)
        {
            super(listener, action);
        }

        protected void processPropertyChange(PropertyChangeEvent event)
        {
            PropertyChangeListener listener = (PropertyChangeListener) getTarget();
            if (listener != null)
            {
                listener.propertyChange(event);
            }
        }
    }
}
