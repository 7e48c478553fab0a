/*
 * Properties are addressed by index: an editor reads getPropertiesCount, reads each name and value
 * at the same index, and writes back through setPropertyValueAt; registered
 * IPropertyChangeListeners are told of changes.
 */
package com.zalrizo.util;

/**
 * An object whose properties a properties editor shows and changes by index.
 */
public interface IPropertiesHolder
{
    /**
     * @return what the holder is (shown as its name)
     */
    public Object getDescription();

    public int getPropertiesCount();

    public Object getPropertyNameAt(int index);

    public Object getPropertyValueAt(int index);

    public void setPropertyValueAt(int index, Object value);

    public void addPropertyChangeListener(IPropertyChangeListener listener);

    public void removePropertyChangeListener(IPropertyChangeListener listener);
}
