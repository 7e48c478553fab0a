package com.zalrizo.view.util.resourcemanager.app;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataObjectResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.ResourceInfo;
import com.zalrizo.util.resourceloader.backup.IResourceBackupInfo;
import com.zalrizo.util.resourceloader.backup.IResourceBackupVersion;
import com.zalrizo.util.resourceloader.backup.ResourceBackupInfo;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.IResourceManagerGeneralConfigProvider;
import com.zalrizo.view.util.resourcemanager.IStorageConfig;

import java.util.Collection;
import java.util.Map;

/**
 * Performs backup of resources in a resource space (which may contain resources stored in resource loaders according to provided backup configuration).
 * The backup information is kept in memory.<br /><br />
 *
 * NOTE that access to the object is thread-unsafe (at least for some methods), so it must be synchronized in an external code.
 *
 */
public class ResourceSpaceBackupPerformer {

    /**
     * Schemas returned by getBackupSchemaSupplier get this variable set to a version label such as
     * "A" or "TMP", so it must match the variable name the storage schemas use.
     */
    public static final String VERSION_VAR_NAME = "VERSION";

    private static final String RESOURCE_SPACE_NAME = "resource space";
    private static final String[] VERSION_LABELS = new String[] { "A", "B", "C" };
    private static final String TMP_VERSION = "TMP";
    
    /**
     * Configuration provider for resource system (typically the entire set of resource storages and resource types.
     */
    private IResourceManagerGeneralConfigProvider configProvider;
    /**
     * Backup information being kept in memory (in addition maintains information about backup versions order).
     */
    private ResourceBackupInfo backupInfo;
    
    /**
     * Creates new instance of this component along with new resource backup info object, see {@link #getCurrentBackupInfo()} for details.
     * @param configProvider configuration provider for the component created (determines storage providers and resource types available
     * for backup service).
     */
    public ResourceSpaceBackupPerformer(IResourceManagerGeneralConfigProvider configProvider) {
        this.configProvider = configProvider;
        // Only "A", "B" and "C" are passed as version labels. TMP is not among them, so the
        // temporary copy made during a restore is kept apart from the version order.
        this.backupInfo = new ResourceBackupInfo(RESOURCE_SPACE_NAME, VERSION_LABELS);
    }
    
    /**
     * Sets the backup information (i.e. the set of backup versions for resource types).
     * See {@link ResourceBackupInfo#setXMLConfig(XMLData)} for details.
     * @param xmlData XML information about backup versions.
     */
    public void setResourceBackupInfo(XMLData xmlData) {
        this.backupInfo.setXMLConfig(xmlData);
    }
    
    /**
     * Gets the current backup information (i.e. the set of backup versions for resource types).
     * See {@link ResourceBackupInfo#toXML()} for details.
     * @return XML information about backup versions.
     */
    public XMLData getResourceBackupInfo() {
        return this.backupInfo.toXML();
    }

    /**
     * Restores the latest backup version for the resource list specified, see
     * {@link #restoreBackupResources(String, String, String, String, String, String, Map)} for the meaning of the operations.
     * @param resourceType resource type whose backup version order is used.
     * @param activeStorageOperation operation used for loading the active resources to back them up.
     * @param tmpStorageOperation operation used for saving the restored resources into the active storage.
     * @param liveOperation backup storage operation used for loading the version being restored.
     * @param backupOperation backup storage operation used for saving backups.
     * @param resourcesToRestore target set of resources to restore,
     * keys are resource type names, values are resource IDs (storage dependent).
     * @return <code>true</code> if anything could be restored, <code>false</code> otherwise (including a 
     * situation when no backup were created before)
     * @throws DataResourceLoaderException if something unexpected went wrong.
     */
    public <Id> boolean restoreLatestBackupResources(String resourceType, String activeStorageOperation,
            String tmpStorageOperation, String liveOperation, String backupOperation,
            Map<String, Collection<Id>> resourcesToRestore) 
                    throws DataResourceLoaderException {
        boolean restoredSomething = false;
        // This is null when no version of the type is in the order. In that case nothing is logged
        // or copied, and false is returned.
        IResourceBackupVersion latestBackupVersion = backupInfo.getLatestVersion(resourceType);
        if (latestBackupVersion != null) {
            GlobalSystem.getLogFacility().info().write(getClass().getName() + ": restoring latest (" + 
                    latestBackupVersion + " of " + UtilityFunctions.listToString(backupInfo.getVersionOrder(resourceType), ",") +
                    ") version of '" + resourceType + "'...");
            restoredSomething = restoreBackupResources(resourceType, latestBackupVersion.getId(),
                    activeStorageOperation, tmpStorageOperation, liveOperation, backupOperation, resourcesToRestore);
            GlobalSystem.getLogFacility().info().write(getClass().getName() + ": done, current version order is " +
                    UtilityFunctions.listToString(backupInfo.getVersionOrder(resourceType), ","));
        }
        return restoredSomething;
    }
    
    /**
     * Creates new backup version for the resources specified (and adds it to the current set of backup versions
     * for the resource type specified).
     * @param resourceType resource type whose backup version order gets the new version.
     * @param activeStorageOperation operation to be used for loading the resources from the storage
     * being active at the moment.
     * @param backupStorageOperation operation to be used for storing resources backup from the active storage.
     * @param resourcesToBackup target set of resources to back up (using the active storage configured),
     * keys are resource type names, values are resource IDs (storage dependent).
     * @return <code>true</code> if anything could be backed up, <code>false</code> otherwise.
     * @throws DataResourceLoaderException if something unexpected went wrong.
     */
    public <Id> boolean backupResources(String resourceType, String activeStorageOperation, String backupStorageOperation,
            Map<String, Collection<Id>> resourcesToBackup) throws DataResourceLoaderException {
        // The version is added to the order before copying. It stays in the order even when the
        // copy fails or copies nothing, that is, when backupResult is false.
        String newVersion = backupInfo.addOneVersionToOrder(resourceType).getId();
        GlobalSystem.getLogFacility().info().write(getClass().getName() + ": doing backup to version " + newVersion + "...");
        boolean backupResult = copyResources(
                getOperationSchema(activeStorageOperation),
                getBackupSchemaSupplier(backupStorageOperation, newVersion),
                resourcesToBackup, createResourceCopier());
        
        GlobalSystem.getLogFacility().info().write(getClass().getName() + ": done, current version order is " +
                UtilityFunctions.listToString(backupInfo.getVersionOrder(resourceType), ","));
        
        return backupResult;
    }
    
    /**
     * Restores the backup of resources specified. The backup version is specified explicitly, see
     * {@link #restoreLatestBackupResources(String, String, String, String, String, Map)}
     * for restoring the latest backup for the resource type.<br /><br/>
     * 
     * NOTE that the restored version is removed from the version order and the current active resources
     * are backed up as a new version before being replaced.
     * @param resourceType resource type whose backup version order is used.
     * @param backupVersion ID of the backup version to be restored (e.g. "A").
     * @param activeStorageOperation operation to be used for loading the active resources
     * (being replaced) to back them up.
     * @param tmpStorageOperation operation to be used for saving the restored resources into the active storage.
     * @param liveOperation backup storage operation to be used for loading the version being restored
     * and its temporary copy.
     * @param backupOperation backup storage operation to be used for saving the temporary copy
     * and the new backup of the active resources.
     * @param resourcesToRestore resources to restore from the backup storage:
     * key in the map specified: resource type name, value in the map specified:
     * the set of resources to restore (backed up earlier, storage-dependent resource IDs).
     * @return <code>true</code> if any resource was restored into the active storage, <code>false</code> otherwise.
     * @throws DataResourceLoaderException if something unexpected went wrong.
     */
    public <Id> boolean restoreBackupResources(String resourceType, String backupVersion, 
            String activeStorageOperation, String tmpStorageOperation, String liveOperation, String backupOperation, 
            Map<String, Collection<Id>> resourcesToRestore) throws DataResourceLoaderException {
        GlobalSystem.getLogFacility().info().write(getClass().getName() + ": restoring version " + backupVersion +
                " (of " + UtilityFunctions.listToString(backupInfo.getVersionOrder(resourceType), ",") + ") of '" + resourceType + "'...");

        // 1. Copy the version being restored to the temporary backup version.
        if (!this.copyResources(
                getBackupSchemaSupplier(liveOperation, backupVersion),
                getBackupSchemaSupplier(backupOperation, TMP_VERSION),
                resourcesToRestore, createResourceCopier())) {
            return false;
        }
        // 2. Remove the restored version from the version order.
        String resourceTypeName = resourceType;

        // Removal happens before step 3, so the order no longer lists the restored version when
        // step 3 adds the new one. If the new version gets the label just freed, step 3 writes
        // over the restored version's data. The TMP copy from step 1 is what keeps it.
        backupInfo.removeVersionFromOrder(resourceTypeName, backupVersion);
        
        // 3. Back up the current active resources as a new version.
        backupResources(resourceTypeName, activeStorageOperation, backupOperation, resourcesToRestore);
        
        // 4. Copy the temporary version into the active storage.
        boolean restoreResult = this.copyResources(
                getBackupSchemaSupplier(liveOperation, TMP_VERSION),
                getOperationSchema(tmpStorageOperation),
                resourcesToRestore, createResourceCopier());
        
        GlobalSystem.getLogFacility().info().write(getClass().getName() + ": done, current version order is " +
                UtilityFunctions.listToString(backupInfo.getVersionOrder(resourceType), ","));
        
        return restoreResult;
    }

    /**
     * Gets the current backup information for the backups made (see {@link #backupResources(String, String, String, Map)}).
     * NOTE that the returned object is the one used internally, so changes in the object (e.g. adding
     * or removing backup versions) are effectively changing the backup state of this object.
     * @return non-<code>null</code> instance of object used internally for resource backup.
     */
    public IResourceBackupInfo getCurrentBackupInfo() {
        // Callers get the live object, not a snapshot. Adding or removing versions on it changes
        // what backupResources and restoreLatestBackupResources see.
        return backupInfo;
    }
    
    /**
     * Generic method to work with a resource set specified. Parameters specify schemas used for source
     * and target resources, resource IDs to load and the consumer of each resource.<br /><br />
     * 
     * NOTE that the resources are loaded from the storages using resource loaders for their storage configurations.
     * 
     * @param sourceSchemaProvider provides source resource schema.
     * @param targetSchemaProvider provides target resource schema.
     * @param resourcesToWorkWith resources to work with; keys in this map are resource type names, values are resource IDs
     * (a <code>null</code> ID stands for all resources of the type).
     * @param consumer consumer to process each resource.
     * @return <code>true</code> if the consumer succeeded for at least one resource, <code>false</code> otherwise.
     * @throws DataResourceLoaderException if something unexpected went wrong.
     */
    private <Schema, Id, Content> boolean copyResources(
            StringUtilityFunctions.Function<IStorageConfig<Object, Object, Object>, Object> sourceSchemaProvider,
            StringUtilityFunctions.Function<IStorageConfig<Object, Object, Object>, Object> targetSchemaProvider,
            Map<String, Collection<Id>> resourcesToWorkWith,
            IResourceConsumer<Schema, Id, Content> consumer) throws DataResourceLoaderException {
        // This becomes true as soon as any single resource copy succeeds. It stays false for an
        // empty map or when every copy fails, despite its name.
        boolean allResourcesLoaded = false;

        for (String resourceTypeName : resourcesToWorkWith.keySet()) {
            
            IStorageConfig storageConfig = this.configProvider.getResourceTypeConfig(resourceTypeName).getStorageConfig();
            IDataObjectResourceLoader resourceLoader = storageConfig.getResourceLoader(); 
            // Both schemas are resolved once per resource type, before any copying. A backup
            // supplier sets VERSION on the object it returns, so the source and target suppliers
            // must yield distinct objects. Otherwise the later call's version overwrites the
            // earlier one's.
            Object sourceSchema = sourceSchemaProvider.apply(storageConfig);
            Object targetSchema = targetSchemaProvider.apply(storageConfig);
            
            // Load each resource in turn.
            for (Object resourceName : resourcesToWorkWith.get(resourceTypeName)) {
                // These casts are unchecked because of erasure. A mismatched Id or Schema type
                // only fails inside the loader.
                if (consumer.accept(resourceTypeName, (Id) resourceName, (Schema) sourceSchema, (Schema) targetSchema, resourceLoader)) {
                    allResourcesLoaded = true;                    
                }
            }
        }
        
        return allResourcesLoaded;
    }

    /**
     * Provides resource schema for the operation name specified.
     * @param operationName operation name.
     * @return operation schema provided.
     */
    private static StringUtilityFunctions.Function<IStorageConfig<Object, Object, Object>, Object> getOperationSchema(final String operationName) {
        return new StringUtilityFunctions.Function<IStorageConfig<Object, Object, Object>, Object>() {
            
            @Override
            public Object apply(IStorageConfig<Object, Object, Object> from) {
                // The schema is returned as the storage config gives it, with no VERSION set here.
                return from.getResourceSchemaForOperation(operationName);
            }
        };
    }
    
    /**
     * A function to provide a resource schema for a resource storage being used (the resource schema
     * is associated with operation).
     * @param operationName name of the operation for which the schema is provided
     * @param targetVersion version label set as the schema's version variable.
     * @return resource schema determined.
     */
    public static StringUtilityFunctions.Function<IStorageConfig<Object, Object, Object>, Object> getBackupSchemaSupplier(final String operationName, final String targetVersion) {
        return new StringUtilityFunctions.Function<IStorageConfig<Object, Object, Object>, Object>() {
            
            @Override
            public Object apply(IStorageConfig<Object, Object, Object> from) {
                Object result = from.getResourceSchemaForOperation(operationName);
                // The operation's schema must implement IDirectoryResourceSchema, or this cast
                // throws ClassCastException.
                IDirectoryResourceSchema configurableSchema = (IDirectoryResourceSchema) result;
                // The variable is set on the object the storage config returned, not on a copy
                // made here. Anything else holding that object sees the new version.
                configurableSchema.putVariable(VERSION_VAR_NAME, targetVersion);
                return result;
            }
        };
    }
    
    /**
     * Gets the generic resource consumer to copy the resources 
     * from source to target schema.
     * @return resource consumer instance being created.
     */
    private static <Schema, Id, Content> IResourceConsumer<Schema, Id, Content> createResourceCopier() {
        return new IResourceConsumer<Schema, Id, Content>() {
            
            @Override
            public boolean accept(String resourceTypeName, Id resourceId, Schema sourceResourceSchema, Schema targetResourceSchema,
                    IDataObjectResourceLoader<Content, Schema> dataObjectResourceLoader) throws DataResourceLoaderException {
                return copyResource(resourceTypeName, resourceId, sourceResourceSchema, targetResourceSchema, dataObjectResourceLoader);
            }
        };
    }

    /**
     * Copies one resource from the source schema to target one.
     * @param resourceTypeName resource type name to use.
     * @param resourceId ID of the resource to copy (<code>null</code> to copy all resources of the type).
     * @param sourceResourceSchema source resource schema (from where the resource is copied).
     * @param targetResourceSchema target resource schema (to where the resource is copied).
     * @param resourceLoader resource loader to use.
     * @return <code>true</code> if copied successfully, <code>false</code> if a resource could not be loaded.
     * @throws DataResourceLoaderException if something unexpected went wrong.
     */
    private static <Schema, Id, Content> boolean copyResource(String resourceTypeName, Id resourceId, Schema sourceResourceSchema,
            Schema targetResourceSchema, IDataObjectResourceLoader<Content, Schema> resourceLoader) throws DataResourceLoaderException {
        boolean allResourcesLoaded = true;

        // The loader comes from the storage config and keeps its schema between calls. It is
        // switched to the source first, so a null resourceId lists names from the source storage.
        resourceLoader.setResourceSchema(sourceResourceSchema);
        
        // Find out which actual resources to load.
        Collection<Id> actualResourceNames = ResourceSpaceLoader.getResourceNamesForLoading(resourceTypeName, resourceLoader, resourceId);
            
        // Load individual resources in turn.
        for (Object actualResourceName : actualResourceNames) {
            // The same resource info is used for loading and saving, so the target copy keeps the
            // source's type and name.
            IResourceInfo resourceInfo = (IResourceInfo) new ResourceInfo(resourceTypeName, actualResourceName);
            // This reset is needed on every pass, because the previous pass left the loader on the
            // target schema after saving.
            resourceLoader.setResourceSchema(sourceResourceSchema);
            ILoadedResource loadedResource = resourceLoader.loadResource(resourceInfo);
            Object content = loadedResource.getContent();
            // A null content stops the loop at that resource and returns false. Resources saved
            // before it stay saved in the target.
            if (content != null) {
                resourceLoader.setResourceSchema(targetResourceSchema);
                ((IDataObjectResourceLoader) resourceLoader).saveResource(resourceInfo, content);
            } else {
                GlobalSystem.getLogFacility().warning().write("Resource backup performer: could not load resource " +
                        resourceInfo.getResourceName() + ""  + " of type " + resourceInfo.getResourceType() + " to copy it." +
                        (loadedResource.getFullFileName() != null ? " Resolved full name: " + loadedResource.getFullFileName() : ""));
                allResourcesLoaded = false;
                break;
            }
        }
        
        // If no names are found to copy, the loop never runs and this returns true.
        return allResourcesLoaded;
    }

    /**
     * Generic interface of resource consumer working with loaded resources.
     */
    private interface IResourceConsumer<Schema, Id, Content> {
    
        /**
         * Consumes a resource for the parameters specified.
         * @param resourceTypeName resource type name being loaded.
         * @param resourceId ID of the resource being loaded.
         * @param sourceResourceSchema schema being used for the resource loading.
         * @param targetResourceSchema schema object specified for target resource storage.
         * @param dataObjectResourceLoader resource loader being determined.
         * @return <code>true</code> if the resource is consumed successfully, <code>false</code> otherwise.
         * @throws DataResourceLoaderException if an unexpected error occurs during the resource consumption.
         */
        boolean accept(String resourceTypeName, Id resourceId, Schema sourceResourceSchema, Schema targetResourceSchema,
                IDataObjectResourceLoader<Content, Schema> dataObjectResourceLoader) throws DataResourceLoaderException;
    }

}
