package com.zalrizo.util.sysalert;

/**
 * Told of system errors and warnings.
 */
public interface ISystemEventListener
{
    public void onSystemError(SystemEvent event);

    public void onSystemWarning(SystemEvent event);
}
