package com.zalrizo.view.action;

import java.beans.PropertyChangeListener;

/**
 * Keyed property set describing one action, with change notification.
 */
public interface IActionProperties {
    Object getIdentifier();

    Object getProperty(Object property);

    /**
     * Sets a value for the property
     * @param property the name of the property
     * @param value the value of the property to set
     */
    void setProperty(Object property, Object value);

    /**
     * @param identifier id to check
     * @return true if the action properties has a property with the specified name; otherwise - false
     */
    boolean containsIdentifier(Object identifier);

    /**
     * Removes a property (and its associated value) from the set of action properties.
     * @param identifier the name of the property to remove
     */
    void remove(Object identifier);

    /**
     * The number of entries in the property set.
     */
    int getPropertyCount();

    /**
     * Returns an array of the property identifiers on this set of properties
     * @return property identifiers
     */
    Object[] getPropertyIdentifiers();

    /**
     * Listeners are notified when property values change.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Throws ActionPropertiesStructureException when the properties do not form a valid structure.
     */
    void checkStructure() throws ActionPropertiesStructureException;
}
