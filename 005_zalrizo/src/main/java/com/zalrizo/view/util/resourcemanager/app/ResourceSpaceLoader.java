package com.zalrizo.view.util.resourcemanager.app;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataObjectLoader;
import com.zalrizo.util.resourceloader.IDataObjectResourceLoader;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.view.util.resourcemanager.IResourceManagerGeneralConfigProvider;
import com.zalrizo.view.util.resourcemanager.IResourceTypeConfig;
import com.zalrizo.view.util.resourcemanager.IStorageConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * This class provides functionality of filling the space resources with data associated
 * or setting the data (which are obtained from external sources) to well-known resource space.
 *
 */
public class ResourceSpaceLoader {

    /**
     * Configuration provider for resource system (typically the entire set of resource storages and resource types.
     */
    private IResourceManagerGeneralConfigProvider configProvider;
    
    /**
     * Creates new space loader instance to get data objects from this space.
     * @param configProvider configuration provider for resource types and resource storages used
     * by this data object loader instance.
     */
    public ResourceSpaceLoader(IResourceManagerGeneralConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * Reads the data objects (associated with each resource requested) from the resource space
     * being populated by this component. Note that each resource
     * may hold the information about one data object.
     * @param sourceSchemaProvider provides source resource schema for each storage configuration.
     * @param resourcesToWorkWith resources to work with; keys in this map are resource type names, values are resource IDs
     * (a <code>null</code> ID stands for all resources of the type).
     * @return data objects read from resources, keys of the resulting map are resource type names, values are maps
     * of resource names to data objects read.
     * @throws DataResourceLoaderException if something unexpected went wrong.
     */
    public <Schema, Id, Content, Data> Map<String, Map<Id, Data>> readDataObjects(StringUtilityFunctions.Function<IStorageConfig<Schema, Id, Content>, Schema> sourceSchemaProvider,
            Map<String, Collection<Id>> resourcesToWorkWith) throws DataResourceLoaderException {
        Map<String, Map<Id, Data>> result = new HashMap<String, Map<Id, Data>>();
        
        for (String resourceTypeName : resourcesToWorkWith.keySet()) {
            IResourceTypeConfig resourceTypeConfig = this.configProvider.getResourceTypeConfig(resourceTypeName);
            IStorageConfig storageConfig = resourceTypeConfig.getStorageConfig();
            IDataObjectResourceLoader resourceLoader = storageConfig.getResourceLoader(); 
            // The schema is set once per resource type. Both listing names for a null ID and every
            // load below use it, so it must not change inside the loop.
            resourceLoader.setResourceSchema(sourceSchemaProvider.apply(storageConfig));
            IDataObjectLoader dataObjectLoader = resourceTypeConfig.getDataObjectLoader();
            
            // Keys come from a key set, so this lookup never finds an earlier map. A fresh map is
            // made for every type.
            Map perResourceTypeDataObjects = result.get(resourceTypeName);
            if (perResourceTypeDataObjects == null) {
                perResourceTypeDataObjects = new HashMap<Id, Data>();
            }
            
            // Load each object in turn.
            for (Id resourceName : resourcesToWorkWith.get(resourceTypeName)) {
                Collection<Id> actualResourceNames = getResourceNamesForLoading(resourceTypeName, resourceLoader, resourceName);
                for (Id actualResourceName : actualResourceNames) {
                    // The loader is expected to return the data object first and a resolved file
                    // path second. The path is used only in the log line.
                    Pair dataObject = dataObjectLoader.load(resourceLoader, actualResourceName);
                    // A resource that is not found is logged at info level only.
                    if (dataObject.getFirst() == null) {
                        GlobalSystem.getLogFacility().info().write("Resource not found. Resource type: " + resourceTypeName + "; resource name: " + actualResourceName + "; resolved file path: " + (String) dataObject.getSecond());
                    }
                    // Missing resources are still stored, with a null value. Callers must treat a
                    // present key with a null value as not found.
                    perResourceTypeDataObjects.put(actualResourceName, dataObject.getFirst());
                }
            }

            result.put(resourceTypeName, perResourceTypeDataObjects);
        }
        
        return result;
    }
    
    /**
     * Writes the data objects (associated with each resource requested) into the resource space
     * being populated by this component (particular object writer is determined by 
     * resource type configuration).
     * Note that each resource may hold the information about one data object.
     * @param operationName operation whose resource schema is used for saving each resource.
     * @param resourcesToWorkWith resources to work with; keys in this map are resource type names, values
     * are resources to write (resource IDs depend on storages involved).
     * @param dataObjectsToWrite data objects to write, first-level keys are resource type names,
     * second-level keys are resource IDs (matching the {@code resourcesToWorkWith} parameter specified).
     * @throws DataResourceLoaderException if something unexpected went wrong.
     */
    public <Schema, Id, Content, Data> void writeDataObjects(String operationName,
            Map<String, Collection<Id>> resourcesToWorkWith, 
            Map<String, Map<?, ?>> dataObjectsToWrite) throws DataResourceLoaderException {
        
        for (String resourceTypeName : resourcesToWorkWith.keySet()) {
            IResourceTypeConfig resourceTypeConfig = this.configProvider.getResourceTypeConfig(resourceTypeName);
            IStorageConfig storageConfig = resourceTypeConfig.getStorageConfig();
            IDataObjectResourceLoader resourceLoader = storageConfig.getResourceLoader(); 
            Object schema = storageConfig.getResourceSchemaForOperation(operationName);
            // Unlike readDataObjects, the schema here is taken as is, with no VERSION set on it.
            resourceLoader.setResourceSchema(schema);
            IDataObjectLoader dataObjectLoader = resourceTypeConfig.getDataObjectLoader();
            
            // Save each object in turn.
            for (Id resourceName : resourcesToWorkWith.get(resourceTypeName)) {
                // Every type in resourcesToWorkWith needs an entry in dataObjectsToWrite, or this
                // throws NullPointerException. An ID missing from the inner map passes null to
                // save. Null IDs are not expanded to all resources here.
                dataObjectLoader.save(resourceLoader, resourceName, dataObjectsToWrite.get(resourceTypeName).get(resourceName));
            }
        }
    }
    
    /**
     * Gets resource names to load. For a non-<code>null</code> resource name, returns just that name;
     * otherwise returns the names of all resources of the type listed by the resource loader.
     * 
     * @param resourceTypeName resource type name to process.
     * @param resourceLoader resource loader used for listing the resources.
     * @param resourceName resource name (if any, otherwise all the resources being found will be returned).
     * @return resource names being found (can be empty if nothing was found).
     * @throws DataResourceLoaderException if an unexpected error occurs.
     */
    static <Id> Collection<Id> getResourceNamesForLoading(String resourceTypeName,
            IDataObjectResourceLoader<?, ?> resourceLoader, Id resourceName) throws DataResourceLoaderException {
        // A set drops duplicate names that listResources may return. Iteration order is not kept.
        Collection<Id> resourceNames = new HashSet<Id>();

        // Only a null name means all resources. Any other value, including an empty string, is
        // taken as a single name.
        if (resourceName != null) { // Single resource to load.
            resourceNames.add(resourceName);
        } else { // Adding all the resources found.
            // The raw cast accepts whatever element type the loader lists. A non-IResourceInfo
            // element only fails here, with ClassCastException.
            for (IResourceInfo resourceInfo : (List<IResourceInfo>) (List) resourceLoader.listResources(resourceTypeName)) {
                resourceNames.add((Id) resourceInfo.getResourceName());
            }
        }

        return resourceNames;
    }
}
