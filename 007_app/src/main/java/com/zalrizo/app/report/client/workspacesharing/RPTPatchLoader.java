/*
 * Loads and saves workspace patches as XML resources of type "__patch" through an
 * IDataResourceLoader. Loading builds an RPTWorkspacePatch from the loaded XMLData, and saving
 * writes the XML from toXml(); the constructor string selects the resource in both directions.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTAbstractWorkspaceComponentLoader;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

/**
 * The loader class for workspace patches.
 */
public class RPTPatchLoader extends RPTAbstractWorkspaceComponentLoader<RPTWorkspacePatch, String> {

    public static final String WORKSPACE_RESOURCE_TYPE = "__patch";

    @Override
    public Class<RPTWorkspacePatch> getComponentClass() {
        return RPTWorkspacePatch.class;
    }

    @Override
    public IFileNameGenerator<String> getFileNameGenerator() {
        // No file name generator is supplied for patches, so callers get null here.
        return null;
    }

    @Override
    public String getResourceType() {
        return WORKSPACE_RESOURCE_TYPE;
    }

    @Override
    public Pair<RPTWorkspacePatch, String> load( IDataResourceLoader<XMLData> reciever, String constructor ) throws DataResourceLoaderException {
        ILoadedResource<XMLData> loadResource = reciever.loadResource( createResourceInfo( constructor ) );
        RPTWorkspacePatch patch = null;
        // When the resource has no content, the returned pair holds a null patch but still carries
        // the full file name.
        if ( loadResource.getContent() != null ) {
            patch = new RPTWorkspacePatch( loadResource.getContent() );
        }
        return new Pair<RPTWorkspacePatch, String>( patch, loadResource.getFullFileName() );
    }

    @Override
    public String save( IDataResourceLoader reciever, String constructor, RPTWorkspacePatch component ) throws DataResourceLoaderException {
        // Writes the patch serialized by toXml() and returns the string that saveResource reports.
        return reciever.saveResource( createResourceInfo( constructor ), component.toXml() );
    }

}
