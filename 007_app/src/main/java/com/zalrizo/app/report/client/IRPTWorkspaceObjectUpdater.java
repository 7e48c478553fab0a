/*
 * Checks a workspace spec or info object and returns it, updated if needed.
 */
package com.zalrizo.app.report.client;

public interface IRPTWorkspaceObjectUpdater<T>
{
    public T checkAndUpdateObjectIfNeeded(T specOrInfo, IRPTWorkspaceObjectUpdaterHelper updaterHelper);
}
