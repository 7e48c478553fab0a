/*
 * Keeps live action objects by identifier, together with the spec each had when registered as a
 * default and any custom spec applied later. Registry listeners are told about additions, removals
 * and changes. Registering attaches one shared property listener to the action and adds priority
 * keyboard actions to the global PriorityKeyboardActionRegistry; unregisterAction and uninitialize
 * undo both. Property changes other than "enabled" are passed on as ACTION_CHANGED events.
 * Registering an identifier again first unregisters the old action, so listeners see an
 * unregistered event before the registered one.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.map.OrderedMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;

public class ActionRegistry
implements ICustomizedActionRegistry
{
    public ActionRegistry()
    {
        actions = createActionMap();
        defaultSpecs = new HashMap();
        customSpecs = new HashMap();
        // One listener instance is shared by all actions so it can be detached again. "enabled"
        // changes produce no registry event, and a source that is not an IAction is reported with
        // a null action.
        actionPropertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event)
            {
                if("enabled".equals(event.getPropertyName()))
                    return;
                fireActionChanged(event.getSource() instanceof IAction ? (IAction)event.getSource() : null);
            }
        };
    }

    /**
     * Compares the actions and both spec maps; listeners play no part in equality.
     */
    public boolean equals(Object object)
    {
        if(object == this)
            return true;
        if(!(object instanceof ActionRegistry))
            return false;
        ActionRegistry another = (ActionRegistry)object;
        if(!actions.equals(another.actions))
            return false;
        if(!defaultSpecs.equals(another.defaultSpecs))
            return false;
        if(!customSpecs.equals(another.customSpecs))
            return false;
        return true;
    }

    public void registerAction(IAction action)
    {
        registerActionImpl(action, true);
    }

    /**
     * Stores the action without a default spec, then records its current spec as the custom one.
     * Listeners get a registered event followed by a changed event. An action that is not an
     * IConfiguredAction gets a null custom entry, which still counts as customized.
     */
    public void registerCustomAction(IAction action)
    {
        registerActionImpl(action, false);
        IActionSpec customSpec = null;
        if(action instanceof IConfiguredAction)
            customSpec = ((IConfiguredAction)action).getSpec();
        registerCustomActionSpec(action.getIdentifier(), customSpec);
    }

    /**
     * An unknown identifier is ignored. The property listener is detached first, so later changes
     * to the action no longer reach this registry.
     */
    public void unregisterAction(Object identifier)
    {
        IAction action = getAction(identifier);
        if(action != null)
        {
            action.removePropertyChangeListener(actionPropertyListener);
            if(action instanceof IPriorityKeyboardAction)
                PriorityKeyboardActionRegistry.getInstance().unregisterPriorityAction((IPriorityKeyboardAction)action);
            actions.remove(identifier);
            defaultSpecs.remove(identifier);
            unregisterCustomActionSpec(identifier);
            // Fired after every map entry is removed, so listeners already see the action as gone.
            fireActionUnregistered(action);
        }
    }

    public boolean isActionRegistered(Object identifier)
    {
        return getAction(identifier) != null;
    }

    public IAction getAction(Object identifier)
    {
        return (IAction)actions.get(identifier);
    }

    public Object[] getActionIdentifiers()
    {
        return actions.keyArray();
    }

    /**
     * Unknown identifiers are ignored.
     */
    public void setActionEnabled(Object identifier, boolean value)
    {
        IAction action = getAction(identifier);
        if(action != null)
            action.setEnabled(value);
    }

    public void addRegistryChangeListener(IActionRegistryListener listener)
    {
        listenerList.add(IActionRegistryListener.class, listener);
    }

    public void removeRegistryChangeListener(IActionRegistryListener listener)
    {
        listenerList.remove(IActionRegistryListener.class, listener);
    }

    /**
     * Detaches the property listener and the priority registration from every action before
     * clearing. No unregistered events fire, and registry listeners stay attached.
     */
    public void uninitialize()
    {
        Iterator iterator = actions.values().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            IAction action = (IAction)iterator.next();
            action.removePropertyChangeListener(actionPropertyListener);
            if(action instanceof IPriorityKeyboardAction)
                PriorityKeyboardActionRegistry.getInstance().unregisterPriorityAction((IPriorityKeyboardAction)action);
        } while(true);
        actions.clear();
        defaultSpecs.clear();
        customSpecs.clear();
    }

    /**
     * Needs a registered action, otherwise throws IllegalArgumentException. A null spec is stored
     * as a null value, so isActionCustomized still returns true; a non-null spec is also set on a
     * configured action. ACTION_CHANGED fires in both cases.
     */
    public void registerCustomActionSpec(Object identifier, IActionSpec spec)
    {
        IAction action = getAction(identifier);
        if(action == null)
            throw new IllegalArgumentException("There is no corresponding action for " + identifier);
        if(spec == null)
            customSpecs.put(identifier, null);
        else
        {
            customSpecs.put(identifier, spec);
            if(action instanceof IConfiguredAction && spec != null)
                ((IConfiguredAction)action).setSpec(spec);
        }
        fireActionChanged(action);
    }

    /**
     * True only for configured actions added through registerAction, since only they get a
     * defaultSpecs entry.
     */
    public boolean isDefaultAction(Object identifier)
    {
        return defaultSpecs.containsKey(identifier);
    }

    public boolean isActionCustomized(Object identifier)
    {
        return customSpecs.containsKey(identifier);
    }

    public IActionSpec getDefaultActionSpec(Object identifier)
    {
        return (IActionSpec)defaultSpecs.get(identifier);
    }

    public void unregisterCustomActionSpec(Object identifier)
    {
        customSpecs.remove(identifier);
    }

    /**
     * Order matters: an earlier action with the same identifier is fully unregistered, including
     * its specs, before the new one is listened to, stored and announced.
     */
    protected void registerActionImpl(IAction action, boolean isDefault)
    {
        Object identifier = action.getIdentifier();
        if(actions.containsKey(identifier))
            unregisterAction(identifier);
        action.addPropertyChangeListener(actionPropertyListener);
        actions.put(identifier, action);
        // The spec reference is captured now, so a later registerCustomActionSpec gives the action
        // a new spec but leaves this recorded default unchanged.
        if(isDefault && (action instanceof IConfiguredAction))
            defaultSpecs.put(identifier, ((IConfiguredAction)action).getSpec());
        if(action instanceof IPriorityKeyboardAction)
            PriorityKeyboardActionRegistry.getInstance().registerPriorityAction((IPriorityKeyboardAction)action);
        fireActionRegistered(action);
    }

    protected OrderedMap createActionMap()
    {
        return new OrderedMap();
    }

    protected void fireActionRegistered(IAction action)
    {
        fireEvent(new ActionRegistryChangedEvent(this, ActionRegistryChangedEvent.ACTION_REGISTERED, action));
    }

    protected void fireActionUnregistered(IAction action)
    {
        fireEvent(new ActionRegistryChangedEvent(this, ActionRegistryChangedEvent.ACTION_UNREGISTERED, action));
    }

    protected void fireActionChanged(IAction action)
    {
        fireEvent(new ActionRegistryChangedEvent(this, ActionRegistryChangedEvent.ACTION_CHANGED, action));
    }

    /**
     * Reads the listener array as class/listener pairs, calling only the entries registered under
     * IActionRegistryListener.
     */
    protected void fireEvent(ActionRegistryChangedEvent event)
    {
        Object listeners[] = listenerList.getListenerList();
        for(int i = 0; i <= listeners.length - 2; i += 2)
            if(listeners[i] == IActionRegistryListener.class)
                ((IActionRegistryListener)listeners[i + 1]).actionRegistryChanged(event);

    }

    private OrderedMap actions;
    private HashMap defaultSpecs;
    private HashMap customSpecs;
    private EventListenerList listenerList = new EventListenerList();
    private PropertyChangeListener actionPropertyListener;
}
