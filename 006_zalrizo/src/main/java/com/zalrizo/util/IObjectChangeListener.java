/*
 * Being a java.util.EventListener, it fits listener lists that keep listeners by their type.
 */
package com.zalrizo.util;

/**
 * Told that the data of an object (an editor, a dialog, a setting) has changed; the flag carries
 * what the change was as the notifier defines it (adjusting, structure changed, accepted ...).
 */
public interface IObjectChangeListener extends java.util.EventListener
{
    void dataChanged(boolean flag);
}
