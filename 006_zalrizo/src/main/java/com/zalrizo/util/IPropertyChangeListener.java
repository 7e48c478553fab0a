/*
 * One callback receiving a PropertyChangeEvent for each change.
 */
package com.zalrizo.util;

/**
 * Told when a properties holder changes.
 */
public interface IPropertyChangeListener
{
    public void propertyChanged(PropertyChangeEvent e);
}
