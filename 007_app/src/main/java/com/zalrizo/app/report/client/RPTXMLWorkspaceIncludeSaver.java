/*
 * Saves included XML fragments as workspace resources while a larger document is written. For each
 * include, it asks the workspace loader registry for the identifier class and type name registered
 * for the resource class. It then converts the include's name string into an identifier object and
 * saves the XML under an RPTWorkspaceResourceInfo through the loader given at construction.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.xml.XMLData;

public class RPTXMLWorkspaceIncludeSaver<ResourceClass> implements XMLData.IResourceSaver {

    private IDataResourceLoader loader;
    private Class<ResourceClass> resourceClass;

    public RPTXMLWorkspaceIncludeSaver(IDataResourceLoader loader, Class<ResourceClass> resourceClass) {
        this.loader = loader;
        this.resourceClass = resourceClass;
    }

    public void saveResource(String resourceName, XMLData savedData) {
        Class<?> defaultIdentifierClass = RPTWorkspaceLoaderRegistry.getInstance().getIdentifierClas(resourceClass);
        String resourceType = RPTWorkspaceLoaderRegistry.getInstance().getComponentTypeName(resourceClass);
        Object convertedResourceName = RPTWorkspaceLoaderRegistry.stringToIdentifierObject(resourceName, defaultIdentifierClass, resourceClass);
        try {
            loader.saveResource(new RPTWorkspaceResourceInfo(resourceType, convertedResourceName), savedData);
        } catch (Exception ex) {
			// Failures are logged rather than rethrown, so this method returns normally even when
			// the include could not be stored.
			GlobalSystem.getLogFacility().error().write(ex);
        }
    }

}
