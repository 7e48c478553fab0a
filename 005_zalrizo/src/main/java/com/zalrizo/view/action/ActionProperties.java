/*
 * Holds an action's named properties in a map and tells property change listeners when a value
 * really changes. setProperty turns empty-string values into null, treats null as removal, and
 * fires an event only when UtilityFunctions.propertiesEqual reports a difference. The copy
 * constructor and remove change the map without firing events. The identifier is the value stored
 * under "ActionCommandKey", and checkStructure requires a non-blank "Name". Equality compares only
 * the property maps, not the listeners.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class ActionProperties
implements IActionProperties
{
    public ActionProperties()
    {
        properties = createPropertiesMap();
    }

    /**
     * Copies each identifier/value pair in the order the original's getPropertyIdentifiers returns
     * them, firing no events; the same value objects are stored in this map.
     */
    public ActionProperties(IActionProperties original)
    {
        properties = createPropertiesMap();
        Object propertyIdentifiers[] = original.getPropertyIdentifiers();
        for(int i = 0; i < propertyIdentifiers.length; i++)
            properties.put(propertyIdentifiers[i], original.getProperty(propertyIdentifiers[i]));

    }

    /**
     * Overridable factory called from both constructors; the map it returns backs every property
     * operation.
     */
    protected Map createPropertiesMap()
    {
        return new OrderedMap();
    }

    /**
     * Returns null when no ActionCommandKey property is set.
     */
    public Object getIdentifier()
    {
        return getProperty("ActionCommandKey");
    }

    public Object getProperty(Object identifier)
    {
        return properties.get(identifier);
    }

    public void setProperty(Object identifier, Object value)
    {
        Object oldValue = getProperty(identifier);
        // Any value whose toString is empty, such as "", is treated as null, so setting "" removes
        // the property.
        if(value != null && value.toString().length() == 0)
            value = null;
        // When propertiesEqual reports old and new values equal, nothing is stored and no event
        // fires.
        if(!UtilityFunctions.propertiesEqual(oldValue, value))
        {
            if(value == null)
                remove(identifier);
            else
                properties.put(identifier, value);
            // The event name is identifier.toString(), so identifier must not be null here; a null
            // oldValue means the property was added and a null value means it was removed.
            firePropertyChange(identifier.toString(), oldValue, value);
        }
    }

    public boolean containsIdentifier(Object identifier)
    {
        return properties.containsKey(identifier);
    }

    /**
     * Removes the property without firing an event, unlike setProperty(identifier, null).
     */
    public void remove(Object identifier)
    {
        properties.remove(identifier);
    }

    public int getPropertyCount()
    {
        return properties.size();
    }

    /**
     * Returns a new array on each call, so callers can change properties while walking it.
     */
    public Object[] getPropertyIdentifiers()
    {
        return properties.keySet().toArray();
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        listenerList.add(java.beans.PropertyChangeListener.class, listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        listenerList.remove(java.beans.PropertyChangeListener.class, listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        // Second guard: skips the event when both values are non-null and equal by equals.
        if(oldValue != null && newValue != null && oldValue.equals(newValue))
            return;
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        Object listeners[] = listenerList.getListenerList();
        // The listener array alternates class and listener, so the loop steps by two; with 3
        // listeners the array has 6 entries and i takes 0, 2 and 4.
        for(int i = 0; i <= listeners.length - 2; i += 2)
            if(listeners[i] == java.beans.PropertyChangeListener.class)
                ((PropertyChangeListener)listeners[i + 1]).propertyChange(event);

    }

    /**
     * Two instances with the same properties are equal even if their listeners differ.
     */
    public boolean equals(Object object)
    {
        if(this == object)
            return true;
        if(!(object instanceof ActionProperties))
            return false;
        ActionProperties anotherProperties = (ActionProperties)object;
        if(!properties.equals(anotherProperties.properties))
            return false;
        return true;
    }

    /**
     * For example, Name=Open and ActionCommandKey=open give "[Name=Open, ActionCommandKey=open,
     * ]", with a trailing separator before the bracket.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append('[');
        Object identifiers[] = properties.keySet().toArray();
        for(int i = 0; i < identifiers.length; i++)
        {
            Object identifier = identifiers[i];
            result.append(identifier + "=" + getProperty(identifier.toString()));
            result.append(", ");
        }

        result.append(']');
        return result.toString();
    }

    /**
     * Throws when "Name" is absent or only whitespace; no other property is checked.
     */
    public void checkStructure()
    throws ActionPropertiesStructureException
    {
        Object name = properties.get("Name");
        if (name == null || name.toString().trim().isEmpty()) {
            throw new ActionPropertiesStructureException("Action name cannot be empty");
        }
    }

    private Map properties;
    private EventListenerList listenerList = new EventListenerList();
}
