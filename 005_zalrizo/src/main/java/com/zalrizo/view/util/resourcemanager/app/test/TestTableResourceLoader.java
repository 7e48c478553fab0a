/*
 * Lists resources for a test table storage without consulting any storage. When a null resource ID
 * asks ResourceSpaceLoader for all resources of a type, these two names are what gets loaded.
 */
package com.zalrizo.view.util.resourcemanager.app.test;

import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.view.util.resourcemanager.ManagerResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class TestTableResourceLoader extends  ManagerResourceLoader{
    public List<IResourceInfo<?>> listResources(String resourceType) throws DataResourceLoaderException {
        // A new list is built on each call, and both entries carry whatever resource type the
        // caller passed in.
        List<IResourceInfo<?>> loaderList = new ArrayList<IResourceInfo<?>>();
        loaderList.add(new RPTWorkspaceResourceInfo(resourceType, "ResourceManager_uitest_Account1"));
        loaderList.add(new RPTWorkspaceResourceInfo(resourceType, "ResourceManager_uitest_a.2"));
        return loaderList;
    }
}
