package com.zalrizo.view.util.resourcemanager.app;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.backup.IResourceBackupInfo;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.IResourceEntityConfig;
import com.zalrizo.view.util.resourcemanager.IResourceManagerGeneralConfigProvider;
import com.zalrizo.view.util.resourcemanager.IStorageConfig;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;
import com.zalrizo.view.util.resourcemanager.view.IResourceEditorConfig;
import com.zalrizo.view.util.resourcemanager.view.tab.IResourceManagerTabConfig;
import com.zalrizo.view.util.resourcemanager.view.tab.ResourceManagerTabConfigBuilder;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The main class of Resource Manager tool. It contains resource manager frames and manages resources.
 */
public abstract class ResourceManager {

    private static final String FRAME_TAG = "Frame";

    private static final String FRAME_NAME_ATTRIBUTE = "frameName";

    private static final String TAB_TAG = "Tab";

    private final Map<String, ManagerFrameInfo> frameInfos;

    private final ResourceSpaceBackupPerformer backupPerformer;

    private final ResourceSpaceLoader spaceLoader;

    private Map<String, Map<?, ?>> loadedData;

    private Map<String, Collection<Object>> changedIds;

    /**
     * Provides the general resource manager configuration.
     */
    protected IResourceManagerGeneralConfigProvider generalConfigProvider_;

    /**
     * The metadata regarding the columns of resource tables.
     */
    protected IFieldsMetaData fieldsMetaData_;

    /**
     * Constructor creating a new ResourceManager.
     * @param optionsData Configuration data
     * @param generalConfigProvider Everything that is configured globally
     * @param fieldsMetaData The metadata regarding the columns of resource tables
     */
    public ResourceManager(XMLData optionsData, IResourceManagerGeneralConfigProvider generalConfigProvider, IFieldsMetaData fieldsMetaData) {
        generalConfigProvider_ = generalConfigProvider;
        fieldsMetaData_ = fieldsMetaData;
        frameInfos = createFrameInfos(optionsData);
        backupPerformer = new ResourceSpaceBackupPerformer(generalConfigProvider_);
        spaceLoader = new ResourceSpaceLoader(generalConfigProvider_);
        changedIds = new HashMap<String, Collection<Object>>();
    }

    /**
     * Uninitializes all frames.
     */
    public void uninitialize() {
        for (ManagerFrameInfo info : frameInfos.values()) {
            info.getFrame().uninitialize();
        }
    }

    /**
     * Sets field metadata.
     * @param fieldsMetaData the fields metadata to set
     */
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        fieldsMetaData_ = fieldsMetaData;
    }
    
    /**
     * Returns a metadata regarding fields (relevant to tables).
     * @return the metadata regarding fields
     */
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData_;
    }

    /**
     * Returns {@link ResourceManagerFrame#getMainComponent() main component} of a frame with specified name.
     * @param frameName The name of a frame to return
     * @return {@link ResourceManagerFrame#getMainComponent() Main component} of the frame with specified name
     */
    public final Component getFrameComponent(String frameName) {
        return getFrame(frameName).getMainComponent();
    }

    /**
     * Finds frame by name and returns it.
     * @param frameName The name of a frame to return
     * @return Frame with such name
     */
    public final ResourceManagerFrame getFrame(String frameName) {
        // An unknown frame name is reported as an exception rather than returned as null.
        if (frameInfos.get(frameName) == null) {
            throw new IllegalStateException("No resource manager frame with name '" + frameName + "'");
        }
        return frameInfos.get(frameName).getFrame();
    }

    /**
     * Populates current data with the data obtained from storage and resets <code>changedIds</code>.
     * @param <Schema> Storage schema type used for reading
     * @param <Id> Resource Id type
     * @param <Content> Resource Content type
     * @param storageName The name of the storage
     * @param operation Operation name used to get the resource schema from the storage configuration
     * @throws DataResourceLoaderException Re-thrown exception
     */
    public final <Schema, Id, Content> void loadResourceSpace(final String storageName, final String operation) throws DataResourceLoaderException {
        // Ids are gathered from every frame's tabs before reading, so only those resources are
        // loaded.
        Map<String, Collection<Id>> resourceNames = collectResourceNamesByType();
        // The read data is copied so that the type map is modifiable
        loadedData = new HashMap<String, Map<?, ?>>(spaceLoader.readDataObjects(
            new StringUtilityFunctions.Function<IStorageConfig<Schema, Id, Content>, Schema>() {

                @Override
                public Schema apply(IStorageConfig<Schema, Id, Content> storageConfig) {
                    return storageConfig.getResourceSchemaForOperation(operation);
                }

                
        }, resourceNames));
        // Freshly read data has no user edits yet, so nothing is pending for save.
        resetChangedIds();
    }

    /**
     * Saves changed resources of the current data to storage. Note that backup is made.
     * @param storageName The name of the storage
     * @param entryPointName The entry point name
     * @param versionName The version
     * @param openOptions The options used when writing the data
     * @throws DataResourceLoaderException Re-thrown exception
     */
    public final void saveResourceSpace(String storageName, String entryPointName, String versionName, String openOptions) throws DataResourceLoaderException {
        // The backup is taken before anything is written, so the previous stored state can be
        // restored if the write goes wrong.
        backupPerformer.backupResources(storageName, entryPointName, versionName, collectResourceNamesByType());
        // This is the same map object as the field, not a copy. The write must finish before
        // resetChangedIds clears it, or nothing would be saved.
        Map<String, Collection<Object>> idsMap = changedIds;
        GlobalSystem.getLogFacility().info().write("Resource manager is saving changed resources: " + changedIds + "...");
        spaceLoader.writeDataObjects(openOptions, idsMap, loadedData);
        GlobalSystem.getLogFacility().info().write("Resource manager has finished saving changed resources.");
        resetChangedIds();
    }

    /**
     * Restores resources from a backup.
     * @param storageName The name of the storage
     * @param entryPointName The entry point name whose backup to restore
     * @param versionName The version of a backup to restore
     * @param openOptions The options used when accessing the data
     * @param timeStampString Time stamp string
     * @param comment Optional comment
     * @throws DataResourceLoaderException Re-thrown exception
     */
    public final void restoreResourceSpaceBackup(String storageName, String entryPointName, String versionName, String openOptions, String timeStampString, String comment) throws DataResourceLoaderException {
        // Only the pending change set is cleared; the in-memory data is not reloaded here.
        backupPerformer.restoreBackupResources(storageName, entryPointName, versionName, openOptions, timeStampString, comment, collectResourceNamesByType());
        resetChangedIds();
    }

    /**
     * Loads specified backup, replacing current data. <code>changedIds</code> will contain diff identifiers.
     * @param <Id> Resource Id type
     * @param <Data> Resource Data type
     * @param backupName The name of the backup
     * @param backupAccessInfo Resource access information for backup 
     * @param timeStamp A time stamp of a backup to load
     * @throws DataResourceLoaderException Re-thrown exception
     */
    public final <Id, Data> void loadResourceSpaceBackup(String backupName, String backupAccessInfo, String timeStamp) throws DataResourceLoaderException {
        // The previous data is kept so the backup can be compared with it below.
        Map<String, Map<?, ?>> oldData = loadedData;
        Map<String, Collection<Id>> resourceNames = collectResourceNamesByType();
        loadedData = new HashMap<String, Map<?, ?>>(spaceLoader.readDataObjects((StringUtilityFunctions.Function) ResourceSpaceBackupPerformer.getBackupSchemaSupplier(timeStamp, backupAccessInfo),
            resourceNames));
        // When the backup is loaded, we must consider only resources that are different from existing 
        // data as 'changed'
        this.resetChangedIds();
        // Only types present in the previous data are compared (all types when nothing was loaded
        // before). An id counts as changed when it is new in the backup or its value differs; ids
        // missing from the backup are not recorded.
        for (String typeName : (oldData != null ? oldData : loadedData).keySet()) {
            Map<Id, Data> dataMap = oldData != null ? (Map<Id, Data>) oldData.get(typeName) : Collections.<Id, Data>emptyMap();
            Map<Id, Data> backupDataMap = (Map<Id, Data>) loadedData.get(typeName);
            for (Id id : backupDataMap.keySet()) {
                Data backupData = backupDataMap.get(id);
                Data oldResource = dataMap.get(id);
                // If the data is different, we call it changed
                if (backupData != null && (oldResource == null || !oldResource.equals(backupData))) {
                    addChangedId(typeName, id);
                }
            }
        }
    }

    /**
     * Returns current saved backup information.
     * @return Current backup information
     */
    public IResourceBackupInfo getCurrentBackupInfo() {
        return backupPerformer.getCurrentBackupInfo();
    }

    /**
     * Sets current backup information.
     * @param backupInfo Current backup information
     */
    public void setCurrentBackupInfo(XMLData backupInfo) {
        backupPerformer.setResourceBackupInfo(backupInfo);
    }

    /**
     * Returns the currently loaded data.
     * @param typeName The type name whose data to return
     * @return Data for type with such name
     */
    public Map<?, ?> getDataForType(String typeName) {
        return loadedData.get(typeName);
    }

    /**
     * Returns type name for entity with specified name, according to configuration.
     * @param entityName Entity name
     * @return Type name for entity
     */
    public String getTypeNameForEntityName(String entityName) {
        return generalConfigProvider_.getResourceEntityConfig(entityName).getResourceType();
    }

    /**
     * Stores all changes in the frame to the data known to resource manager, cumulatively. For description of parameters,
     * see {@link ResourceManagerFrame#fillDataFromTabComponents(Map)}. Call this method when changes are performed
     * to ensure that changed ids are tracked for save operation.
     * @param frameName The name of a frame
     * @return <code>true</code> if there were some changes
     */
    public final boolean storeCurrentDataFromFrame(String frameName) {
        // Edits can only be merged once loadResourceSpace or loadResourceSpaceBackup has filled
        // loadedData.
        if (loadedData == null) {
            throw new IllegalStateException("There is no loaded data");
        }
        Map<String, Collection<Object>> changes = getFrame(frameName).fillDataFromTabComponents(loadedData);
        if (!changes.isEmpty()) {
            // Changes add to the ids already pending, so edits from several frames or several
            // calls all reach the next save.
            accumulateChangedIds(changes);
            return true;
        }
        return false;
    }

    /**
     * Collects current type name to data mapping by specified criteria. For description of parameters,
     * {@link ResourceManagerFrame#collectTypeNameToDataByCriteriaMap(Map, IValueProvider)}.
     * @param <Id> Resource Id type
     * @param <Data> Resource Data type
     * @param frameName The name of a frame
     * @param commonDataProvider Value provider for frame
     * @return See description
     */
    public <Id, Data> Map<String,Map<Id,Data>> collectCurrentTypeNameToDataByCriteriaMap(String frameName, 
        IValueProvider<String, Object> commonDataProvider) 
    {
        if (loadedData == null) {
            throw new IllegalStateException("There is no loaded data");
        }
        return collectTypeNameToDataByCriteriaMap(loadedData, frameName, commonDataProvider);
    }

    /**
     * Collects criteria type name to data mapping using specified type name to data map.
     * {@link ResourceManagerFrame#collectTypeNameToDataByCriteriaMap(Map, IValueProvider)}.
     * @param <Id> Resource Id type
     * @param <Data> Resource Data type
     * @param sourceData The map Type name -> Id -> Data
     * @param frameName The name of a frame
     * @param commonDataProvider Value provider for frame
     * @return See description
     */
    public <Id, Data> Map<String, Map<Id, Data>> collectTypeNameToDataByCriteriaMap(Map<String, Map<?, ?>> sourceData, 
        String frameName, IValueProvider<String, Object> commonDataProvider) 
    {
        return getFrame(frameName).collectTypeNameToDataByCriteriaMap(sourceData, commonDataProvider);
    }

    /**
     * Populates components from the tabs of the frame with the current data, to make the user see the data 
     * on the screen.
     * @param frameName The name of a frame
     */
    public final void populateFrameWithCurrentData(String frameName) {
        if (loadedData == null) {
            throw new IllegalStateException("There is no loaded data");
        }
        getFrame(frameName).populateDataToTabComponents(loadedData);
    }

    /**
     * Adds a provider for extra data by name.
     * @param frameName     The name of a frame
     * @param commonDataProvider Value provider for frame
     */
    public final void feedExtraDataToFrame(String frameName, @Nonnull IValueProvider<String, Object> commonDataProvider) {
        getFrame(frameName).addExtraCommonData(commonDataProvider);
    }

    /**
     * Modifies data for resource with given id.
     * @param <Id> Resource id type
     * @param <Data> Resource data type
     * @param typeName The type name
     * @param id The resource id
     * @param modifier The resource content modifier
     */
    public final <Id, Data> void modifyCurrentData(String typeName, Id id, StringUtilityFunctions.UnaryOperator<Data> modifier) {
        // A missing type or id is logged, not thrown, so the caller continues.
        Map<Id, Data> map = (Map<Id, Data>)loadedData.get(typeName);
        if (map != null) {
            Data resource = map.get(id);
            if (resource != null) {
                Data result = modifier.apply(resource);
                // A null result from the modifier means leave the resource as it is; nothing is
                // stored or marked changed.
                if (result != null) {
                    map.put(id, result);
                    addChangedId(typeName, id);
                }
            } else {
                GlobalSystem.getLogFacility().error().write(new Exception("Could not modify resource " 
                    +"'" + id + "' for type '" + typeName + "': there is no resource with given id."));
            }
        } else {
            GlobalSystem.getLogFacility().error().write(new Exception("Could not modify resource" 
                + " '" + id + "' for type '" + typeName + "': there is no such type"));   
        }
    }

    /**
     * Returns data for given type name
     * @param <Id> Resource id type
     * @param <Data> Resource data type
     * @param typeName The type name
     * @return Data for given type name
     */
    public final <Id, Data> Map<Id, Data> getCurrentData(String typeName) {
        return (Map<Id, Data>)loadedData.get(typeName);
    }

    /**
     * Returns content for resource with given id and of given type
     * @param <Id> Resource id type
     * @param <Data> Resource data type
     * @param typeName Resource type name
     * @param id Resource id
     * @return Content for resource with given id and of given type
     */
    public final <Id, Data> Data getCurrentData(String typeName, Id id) {
        Map<Id, Data> data = getCurrentData(typeName);
        if (data != null) {
            return data.get(id);
        }
        return null;
    }

    /**
     * Removes data related to criteria from all resource entities. See
     * {@link IDataObjectMerger#removeFrom(Object, Object) }
     * @param <Id> Resource id type
     * @param <Data> Resource data type
     * @param <Criteria> Removal criterion type
     * @param criteriaProvider Provider for removal criterion
     * @param excludedTypes Entity names which do not participate in removal
     */
    public final <Id, Data, Criteria> void removeRelatedData(                IValueProvider<String, Object> 
        criteriaProvider, String[] excludedTypes) {
        // Exclusion is matched against entity names, not resource type names.
        for (String entityName : generalConfigProvider_.getResourceEntityNames()) {
            // Skipping excluded types
            if (UtilityFunctions.indexOfInArray(entityName, excludedTypes) >= 0) {
                continue;
            }
            IResourceEntityConfig<Id, Data> entityConfig = generalConfigProvider_.getResourceEntityConfig(entityName);
            String typeName = entityConfig.getResourceType();
            IDataObjectMerger<Data, Criteria> merger = (IDataObjectMerger) entityConfig.getDataObjectMerger();
            // Criteria for an entity may be absent
            Criteria criteria = merger != null ? merger.createCriteria(criteriaProvider) : null;
            if (criteria != null) {
                // Reading old data
                Map<Id, Data> currentData = (Map<Id, Data>)loadedData.get(typeName);
                // The whole type map is rebuilt and replaced, holding every id even if only some
                // changed. Only ids whose value differs are marked for save.
                Map<Id, Data> newData = new HashMap<Id, Data>();
                for (Id id : currentData.keySet()) {
                    Data oldData = currentData.get(id);
                    Data data = merger.removeFrom(oldData, criteria);
                    newData.put(id, data);
                    // If it's different, we mark this resource as changed for later save
                    if (!UtilityFunctions.eq(oldData, data)) {
                        addChangedId(typeName, id);                   
                    }
                }
                loadedData.put(typeName, newData);
            }
        }
    }

    /**
     * Creates a frame.
     * @param frameConfigData Frame configuration data
     * @return The created frame
     */
    protected abstract ResourceManagerFrame createFrame(XMLData frameConfigData);

    /**
     * Builds resource type to ids, merging all frames. Several entities can share one type, so ids
     * are unioned: entity ids {a,b} and {b,c} of one type give {a,b,c}.
     */
    private <Id> Map<String, Collection<Id>> collectResourceNamesByType() {
        HashMap<String, Collection<Id>> resourceNamesByType = new HashMap<String, Collection<Id>>();
        for (ManagerFrameInfo frameInfo : frameInfos.values()) {
            Map<String, IResourceEntityConfig<?, ?>> entities = frameInfo.getResourceEntities();
            Map<String, Collection<Id>> entityIds = frameInfo.getFrame().collectEntityNameToResourceNamesMapForLoading();
            for (String entityName : entityIds.keySet()) {
                addResourceIds(entities.get(entityName).getResourceType(), resourceNamesByType, entityIds.get(entityName));
            }
        }
        return resourceNamesByType;
    }

    /**
     * The set for a type is created on first use; a HashSet keeps an id recorded twice from
     * appearing twice.
     */
    private static <T> void addResourceIds(String typeName, Map<String,Collection<T>> idsMap, Collection<T> ids) {
        Collection<T> collection = idsMap.get(typeName);
        if (collection == null) {
            collection = new HashSet<T>();
            idsMap.put(typeName, collection);
        }
        collection.addAll(ids);
    }

    private void resetChangedIds() {
        changedIds.clear();
        GlobalSystem.getLogFacility().info().write("Resource Manager: changed resource ids accumulator has been reset.");
    }

    private void accumulateChangedIds(Map<String, Collection<Object>> changedIds_) {
        for (String typeName : changedIds_.keySet()) {
            addResourceIds(typeName, changedIds, changedIds_.get(typeName));
            GlobalSystem.getLogFacility().info().write("Resource Manager: changed resource ids added: " + changedIds_);
        }
    }

    private void addChangedId(String typeName, Object changedId) {
        // Wraps the single id in a one-element list so the shared merge helper can be reused.
        addResourceIds(typeName, changedIds, Collections.nCopies(1, changedId));
        GlobalSystem.getLogFacility().info().write("Resource Manager: changed resource id added: " + typeName + " -> " + changedId);
    }

    private <Id, Data, C, EditorCfg extends IResourceEditorConfig, EditorState> Map<String, ManagerFrameInfo> 
        createFrameInfos(XMLData optionsData) 
    {
        Map<String, ManagerFrameInfo> result = new HashMap<String, ManagerFrameInfo>();
        // Frames are keyed by name, so a later frame with a duplicate name replaces the earlier
        // one.
        for (XMLData frameConfigData : optionsData.getChildrenByTagName(FRAME_TAG)) {
            String frameName = frameConfigData.getAttributeStringValue(FRAME_NAME_ATTRIBUTE);
            ResourceManagerFrame frame = createFrame(frameConfigData);
            // The frame is initialized before its tabs are added.
            frame.initialize();
            for (XMLData tabData : frameConfigData.getChildrenByTagName(TAB_TAG)) {
                IResourceManagerTabConfig config 
                    = new ResourceManagerTabConfigBuilder<Id, Data, C, EditorCfg, EditorState>(tabData, 
                        generalConfigProvider_).getResourceManagerTabConfig();
                String entityName = config.getResourceEntityName();
                frame.addTab(config, generalConfigProvider_.getResourceEntityConfig(entityName).getResourceType());
            }
            // The info is built after all tabs are added, because it reads the entity names from
            // the frame's tab configs.
            result.put(frameName, new ManagerFrameInfo(frame, generalConfigProvider_));
        }
        return result;
    }

    /**
     * Pairs a frame with an entity name to entity config map, taken once when the info is created.
     */
    private static class ManagerFrameInfo {

        private final ResourceManagerFrame frame;

        private final Map<String, IResourceEntityConfig<?, ?>> resourceEntities;

        private final IResourceManagerGeneralConfigProvider generalConfigProvider;

        ManagerFrameInfo(ResourceManagerFrame frame, IResourceManagerGeneralConfigProvider generalConfigProvider) {
            // Must be assigned before collectResourceEntities runs, since that method reads this
            // field.
            this.generalConfigProvider = generalConfigProvider;
            this.frame = frame;
            this.resourceEntities = collectResourceEntities(frame);
        }

        ResourceManagerFrame getFrame() {
            return frame;
        }

        Map<String, IResourceEntityConfig<?, ?>> getResourceEntities() {
            return resourceEntities;
        }

        private Map<String, IResourceEntityConfig<?, ?>> collectResourceEntities(ResourceManagerFrame frame) {
            Map<String, IResourceEntityConfig<?, ?>> resourceEntities = new HashMap<String, IResourceEntityConfig<?, ?>>();
            for (IResourceManagerTabConfig tabState : frame.getTabsConfigList()) {
                String entityName = tabState.getResourceEntityName();
                // Tabs showing the same entity share one entry.
                resourceEntities.put(entityName, generalConfigProvider.getResourceEntityConfig(entityName));
            }
            return resourceEntities;
        }
    }
    
}
