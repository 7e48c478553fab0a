/*
 * Loads and saves the workspace descriptor as a single XML resource of type descriptor under a
 * base folder, using the resource info built by the inherited createResourceInfo. load returns the
 * parsed descriptor paired with the resource's full file name. save returns whatever the data
 * resource loader's save returns.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

class RPTWorkspaceDescriptorLoader extends RPTAbstractWorkspaceComponentLoader<RPTWorkspaceDescriptor, String>
{
    static final String WORKSPACE_RESOURCE_TYPE = "descriptor";
    
    @Override
    public Class<? extends RPTWorkspaceDescriptor> getComponentClass()
    {
        return RPTWorkspaceDescriptor.class;
    }
    
    @Override
    public String getResourceType()
    {
        return WORKSPACE_RESOURCE_TYPE;
    }
    
    @Override
    public IFileNameGenerator<String> getFileNameGenerator()
    {
        return null;
    }
    
    @Override
    public Pair<RPTWorkspaceDescriptor, String> load(
            IDataResourceLoader<XMLData> dataResourceLoader, String resourceBaseFolder)
            throws DataResourceLoaderException
    {
        ILoadedResource<XMLData> loadedResource = dataResourceLoader
            .loadResource(createResourceInfo(resourceBaseFolder));
        // A resource without content still yields a pair: the descriptor is null, but the full
        // file name is kept so the expected location is still reported.
        if (loadedResource.getContent() == null) {
            return new Pair<RPTWorkspaceDescriptor, String>(null, loadedResource
                .getFullFileName());
        }
        XMLData workspaceXMLData = loadedResource.getContent();
        return new Pair<RPTWorkspaceDescriptor, String>(new RPTWorkspaceDescriptor(
            workspaceXMLData), loadedResource.getFullFileName());
    }
    
    @Override
    public String save(IDataResourceLoader<XMLData> dataResourceLoader, String resourceBaseFolder,
            RPTWorkspaceDescriptor workspaceDescriptor)
            throws DataResourceLoaderException
    {
        // The descriptor is serialized via toXMLData, so every property value must be non-null.
        return dataResourceLoader
            .saveResource(createResourceInfo(resourceBaseFolder), workspaceDescriptor
                .toXMLData());
    }    
}
