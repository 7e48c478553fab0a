/*
 * Connects RPTWorkspacePatchList to the workspace component loader framework. load asks the given
 * resource loader for the resource described by the schema, wraps any XML content in a patch list
 * and pairs it with the resource's full file name. save writes the list's XML under the same
 * resource description and returns whatever the loader's saveResource returns.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTAbstractWorkspaceComponentLoader;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

public class RPTWorkspacePatchListLoader extends RPTAbstractWorkspaceComponentLoader<RPTWorkspacePatchList, String>{
    public static final String WORKSPACE_RESOURCE_TYPE = "__patchlist";
    
    @Override
    public Pair<RPTWorkspacePatchList, String> load(IDataResourceLoader<XMLData> loaderToUse, String schemaToUse) throws DataResourceLoaderException {
        ILoadedResource loadedResource = loaderToUse.loadResource(createResourceInfo(schemaToUse));
        
        // Stays null when the resource has no content; the pair still carries the file name, so
        // callers must check the first value before using it.
        RPTWorkspacePatchList patchList = null;
        if (loadedResource.getContent() != null) {
          patchList = new RPTWorkspacePatchList((XMLData) loadedResource.getContent());
        }
        return new Pair<RPTWorkspacePatchList, String>(patchList, loadedResource.getFullFileName());
    }

    @Override
    public String save(IDataResourceLoader<XMLData> loader, String schemaToUse, RPTWorkspacePatchList objectToSave) throws DataResourceLoaderException {
        return loader.saveResource(createResourceInfo(schemaToUse), objectToSave.toXml());
    }

    @Override
    public Class<RPTWorkspacePatchList> getComponentClass() { 
      return RPTWorkspacePatchList.class; 
    }
    
    @Override
    public String getResourceType() {
      return WORKSPACE_RESOURCE_TYPE;
    }

    @Override
    public IFileNameGenerator<String> getFileNameGenerator() {
      return null;
    }
}
