/*
 * Resource info for the workspace: its constructor passes the resource type and the identifier
 * straight to ResourceInfo.
 */
package com.zalrizo.report.util;

import com.zalrizo.util.resourceloader.ResourceInfo;

/**
 * Names a resource of the user workspace: its type (e.g. "report view", "frame") and its
 * identifier within that type.
 */
public class RPTWorkspaceResourceInfo<Identifier> extends ResourceInfo<Identifier> {
    public RPTWorkspaceResourceInfo(String resourceType, Identifier resourceName) {
        super(resourceType, resourceName);
    }
}
