/*
 * Fetches objects by type and identifier, or view specs by family and view name, from the default
 * workspace.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTViewSpec;

public interface IRPTWorkspaceObjectUpdaterHelper
{
    public <IdentifierClass, ResourceClass> ResourceClass getObjectFromDefaultWorkspace(Class<ResourceClass> resourceType, IdentifierClass id);
    public IRPTViewSpec getViewSpecFromDefaultWorkspace(String workspaceFamilyName, String viewName);

}
