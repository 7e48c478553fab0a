/*
 * Receives one callback before a workspace change and one after it.
 */
package com.zalrizo.app.report.client;

public interface IWorkspaceChangeListener
{
    void workspaceWillChange();
    void workspaceChanged();
}
