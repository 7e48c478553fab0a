/*
 * Two callbacks during startup: a progress text as it proceeds, and the version string.
 */
package com.zalrizo.util;

/**
 * Told by <code>GlobalSystem.initialize</code> how the start goes (e.g. to show it on a splash screen).
 */
public interface IGlobalSystemCallbackHandler
{
    public void setProgressInformation(String text);

    public void setVersion(String version);
}
