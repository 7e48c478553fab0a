/*
 * Listener for system errors and warnings, each delivered as a SystemEvent, with a shared empty
 * array constant.
 */
package com.zalrizo.util.sysalert;

/**
 * Told of system errors and warnings.
 */
public interface ISystemEventListener
{
    public static final ISystemEventListener[] EMPTY_ARRAY = new ISystemEventListener[0];

    public void onSystemError(SystemEvent event);

    public void onSystemWarning(SystemEvent event);
}
