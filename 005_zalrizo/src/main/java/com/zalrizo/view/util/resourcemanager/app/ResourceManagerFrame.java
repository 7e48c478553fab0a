package com.zalrizo.view.util.resourcemanager.app;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.dataedit.handler.HierarchicalEditorHandlerHelperWrapper;
import com.zalrizo.view.dataedit.handler.StorageDefaulterHelper;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;
import com.zalrizo.view.util.resourcemanager.view.IResourceEditorConfig;
import com.zalrizo.view.util.resourcemanager.view.tab.IResourceManagerTabConfig;
import com.zalrizo.view.util.resourcemanager.view.tab.ResourceManagerTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Resource manager frame.
 *
 */
public class ResourceManagerFrame {
   private final IResourceManagerTabComponent tabComponent;
   private final List<IResourceManagerTabConfig<?, ?, ?, ?, ?>> tabConfigs;
   private final Map<String, IResourceManagerTabConfig<?, ?, ?, ?, ?>> tabConfigsByName;
   private final Map<String, ResourceManagerTab<?, ?, ?, ?, ?>> tabsByName;

   /**
    * Names of resource entities handled by this frame.
    */
   private final Set<String> entityNames;

   /**
    * Map from resource entity name to type name.
    */
   private final Map<String, String> tabNameByEntityName;
   private final Map<String, IDataObjectMerger<?, ?> > mergerByEntityName;

   /**
    * Data objects by resource id, grouped by type name.
    */
   private Map<String, Map<?, ?>> dataByTypeName;

   private final IFieldsMetaData fieldsMetaData;

   private IValueProvider<String, Object> valueProvider;
   private CompoundValueProvider compoundValueProvider;
   private IDefaulterHelper globalDefaulterHelper;
   /** listener that propagates field changed event to tabs. */
   private IFieldChangedListener fieldChangedListener;

   public ResourceManagerFrame(IResourceManagerTabComponent tabComponent, IFieldsMetaData fieldsMetaData, XMLData xmlData) {
      this.fieldsMetaData = fieldsMetaData;
      this.tabComponent = tabComponent;

      tabsByName = new HashMap<String, ResourceManagerTab<?, ?, ?, ?, ?>>();
      entityNames = new HashSet<String>();
      tabNameByEntityName = new HashMap<String, String>();
      mergerByEntityName = new HashMap<String, IDataObjectMerger<?, ?>>();
      tabConfigs = new ArrayList<IResourceManagerTabConfig<?, ?, ?, ?, ?>>();
      tabConfigsByName = new HashMap<String, IResourceManagerTabConfig<?, ?, ?, ?, ?>>();
      dataByTypeName = new HashMap<String, Map<?, ?>>();

      compoundValueProvider = new CompoundValueProvider();
   }

   /**
    * Initializes the frame.
    */
   public void initialize() {
      // Must run before addTab: addTab hands globalDefaulterHelper to each editor and registers it
      // as a common data provider, and it is null until this line.
      globalDefaulterHelper = createFrameGlobalDefaulterHelper();
      fieldChangedListener = new IFieldChangedListener() {
         @Override
         public void fieldValueChanged(FieldChangedEvent event) {
            // A change to a global value reaches every tab, including tabs whose editors did not
            // cause it.
            for (ResourceManagerTab<?, ?, ?, ?, ?> rmTab : tabsByName.values()) {
               // The assert is checked only with assertions enabled; without it, a non-matching
               // event fails on the cast below instead.
               assert event instanceof FieldChangedEventWithFieldName;
               rmTab.getEditor().invokeFieldValueChanged((FieldChangedEventWithFieldName)event);
            }
         }
      };
      ((StorageDefaulterHelper)globalDefaulterHelper).addFieldChangedListener(
         new HierarchicalEditorHandlerHelperWrapper.GlobalToLocalProxyListener(fieldChangedListener));
   }
   
   public void uninitialize() {
      for (ResourceManagerTab<?, ?, ?, ?, ?> rmTab : tabsByName.values()) {
         rmTab.uninitialize();
      }
      
   }

   public void setValueProvider(IValueProvider<String, Object> valueProvider) {
      this.valueProvider = valueProvider;
   }

   public Component getMainComponent() {
      // A new wrapper panel on every call. Swing lets a component have one parent, so adding the
      // tab component to a new wrapper removes it from any earlier one.
      return new ResourceManagerTabMainComponent(tabComponent.getMainComponent());
   }

   @SuppressWarnings("unchecked")
   public <Id, Data, C, EditorCfg extends IResourceEditorConfig, EditorState> ResourceManagerTab<Id, Data, C, EditorCfg, EditorState> getTab(String tabName) {
      // Unchecked cast: the type arguments are not checked against the stored tab. Returns null
      // for an unknown name.
      return (ResourceManagerTab<Id, Data, C, EditorCfg, EditorState>) tabsByName.get(tabName);
   }

   public <Id, Data, C, EditorCfg extends IResourceEditorConfig, EditorState> ResourceManagerTab<Id, Data, C, EditorCfg, EditorState> getSelectedTab() {
      return getTab(tabComponent.getSelectedTabName());
   }

   public void replaceSelectedTabComponent(Component editorComponent) {
      tabComponent.replaceSelectedTabComponent(editorComponent);
   }

   public Map<String, Object> getTabsComponentsStates() {
      Map<String, Object> result = new HashMap<String, Object>();
      for (String tab : tabsByName.keySet()) {
         result.put(tab, tabsByName.get(tab).getEditorState());
      }

      return result;
   }

   public IFieldsMetaData getFieldsMetaData() {
      return fieldsMetaData;
   }

   public <EditorState> void setTabsComponentStates(Map<String, Object> states) {
      for (String tab : tabsByName.keySet()) {
         // Unchecked cast. A tab missing from the given map gets a null state.
         EditorState state = (EditorState)states.get(tab);
         getTab(tab).setEditorState(state);
      }
   }

   public void setGlobalValue(Object key, Object value) {
      globalDefaulterHelper.setValue(key, value);
   }

   protected IDefaulterHelper createFrameGlobalDefaulterHelper() {
      return new StorageDefaulterHelper(fieldsMetaData);
   }

   @SuppressWarnings("unchecked")
   void addTab(IResourceManagerTabConfig<?, ?, ?, ?, ?> config, String typeName) {
      tabConfigs.add(config);
      String tabName = config.getTabName();
      tabConfigsByName.put(tabName, config);
      ResourceManagerTab<?, ?, ?, ?, ?> resourceTab = new ResourceManagerTab(config, fieldsMetaData);
      tabsByName.put(tabName, resourceTab);
      String resourceEntityName = config.getResourceEntityName();
      // Despite the map's name, the value is the type name. Several entities may map to one type
      // name and then share per-type maps in the merge steps. Adding a second config for an entity
      // replaces its earlier type and merger.
      tabNameByEntityName.put(resourceEntityName, typeName);
      mergerByEntityName.put(resourceEntityName, config.getDataObjectMerger());
      entityNames.add(resourceEntityName);

      Component component = resourceTab.getEditorComponent();
      tabComponent.addTab(tabName, component);

      // add value provider that will return data from the resource tabs currently being edited
      addExtraCommonData(config.getResourceEditor().getEditorHandlerHelper());
      config.getResourceEditor().setCompoundCurrentDataProvider(compoundValueProvider);
      resourceTab.setCompoundCurrentDataProvider(compoundValueProvider);
      // set global defaulter helper
      config.getResourceEditor().setGlobalLevelDefaulterHelper(globalDefaulterHelper);
      // and register global defaulter helper as common data provider
      addExtraCommonData(globalDefaulterHelper);
   }

   /**
    * Registers data provider that will be used to fetch data from the editor.
    * @param provider the provider
    */
   void addExtraCommonData(@Nonnull IValueProvider<String, Object> provider) {
      compoundValueProvider.addValueProvider(provider);
   }

   /**
    * @return the list of tab configurations added to this frame.
    */
   List<IResourceManagerTabConfig<?, ?, ?, ?, ?>> getTabsConfigList() {
      return tabConfigs;
   }

   /**
    * Collects resource names of all tabs of the resource manager for loading.
    *
    * @return resource names grouped by resource entity name.
    */
   @SuppressWarnings("unchecked")
   <Id> Map<String, Collection<Id>> collectEntityNameToResourceNamesMapForLoading() {
      // A provider that answers null for every key, so templates are resolved without variable
      // values.
      return (Map)collectResourceNamesByEntity(new IValueProvider<String, Object>() {
         @Override
         public Object getValue(String key) {
            return null;
         }
      });
   }

   <Id> Map<String, Collection<Id>> collectEntityNameToResourceNamesMapBeforeEditing() {
      // Requires setValueProvider to have been called first.
      if (valueProvider != null) {
         return collectResourceNamesByEntity(valueProvider);
      } else
         throw new IllegalStateException("frameValueProvider_ must be defined when this method is called.");
   }

   /**
    * Collects ids that given value provider returned for all templates for all resources
    * @param valueProvider value provider to supply values for resource template variables.
    */
   private <Id> Map<String, Collection<Id>> collectResourceNamesByEntity(
      @Nonnull IValueProvider<String, Object> valueProvider) {
      Map<String, Collection<Id>> entityToResourceIds = new HashMap<String, Collection<Id>>();
      for (String resourceEntityName : entityNames) {
         for (String tabName : tabsByName.keySet()) {
            // Several tabs may cover one entity; their ids are pooled into one set, so an id named
            // by two tabs appears once.
            if (tabConfigsByName.get(tabName).getResourceEntityName().equals(resourceEntityName)) {
               ResourceManagerTab<Id, Object, Object, IResourceEditorConfig, Object> tab = getTab(tabName);
               if (!entityToResourceIds.containsKey(resourceEntityName)) {
                  entityToResourceIds.put(resourceEntityName, new HashSet<Id>());
               }
               entityToResourceIds.get(resourceEntityName).addAll(
                  tab.<Id>getCoveredResourceNamesBeforeEditing(valueProvider));
            }
         }
      }

      return entityToResourceIds;
   }

   /**
    * Builds criteria for the given resource ids with the merger of each resource entity.
    * {@link IllegalStateException} is thrown if a merger is missing or if different criteria
    * are built for the same id.
    *
    * @param resourceIdsByEntity collection of ids of resources for which to build criteria, grouped by entity name.
    * @param valueProvider   value provider used by the mergers to create criteria
    * @return criteria by resource id, grouped by type name
    */
   private <Id, C> Map<String, Map<Id, C>> buildCriteriaByIdByEntity(
      Map<String, Collection<Id>> resourceIdsByEntity, @Nonnull IValueProvider<String, Object> valueProvider) {
      final Map<String, Map <Id, C>> criteriaByIdByTabName = new HashMap<String, Map<Id, C>>();
      for (String resourceEntityName : entityNames) {
         String typeName = tabNameByEntityName.get(resourceEntityName);
         Map<Id, C> criteriaById = criteriaByIdByTabName.get(typeName);
         if (criteriaById == null) {
            criteriaById = new HashMap<Id, C>(); 
            criteriaByIdByTabName.put(typeName, criteriaById);
         }
         
         IDataObjectMerger<?, C> merger = (IDataObjectMerger<?, C>)mergerByEntityName.get(resourceEntityName);
         if (merger != null) {
            // extract criteria for data types and resource names collected on previous step
            Collection<Id> resourceIds = resourceIdsByEntity.get(resourceEntityName);
            for (Id id : resourceIds) {
               // Criteria depend only on the value provider, not on the id, so one entity yields
               // the same criteria for all its ids; a conflict can only come from another entity
               // mapped to the same type.
               C criteria = merger.createCriteria(valueProvider);
               if (criteriaById.containsKey(id) && !UtilityFunctions.eq(criteria, criteriaById.get(id))) {
                  throw new IllegalStateException("idToCriteria already contains criteria " +
                     criteriaById.get(id) + " for id=" + id +
                     " which is different from " + criteria);
               }
               criteriaById.put(id, criteria);
            }
         } else
            throw new IllegalStateException("Extraction value provider is specified, but merger is null");
      }
   
      return criteriaByIdByTabName;
   }

   private <Id, Data, C> Map<String, Map<Id, Data>> extractDataObjectsByEntity(
      Map<String, Map<?, ?>> dataByType,
      Map<String, Collection<Id>> resourceIdsByEntity,
      Map<String, Map<Id, C>> criteriaByIdByEntity) {
      final Map<String, Map<Id, Data>> filledDataByIdByEntity = new HashMap<String, Map<Id, Data>>();
      for (String resourceEntityName : entityNames) {
         String typeName = tabNameByEntityName.get(resourceEntityName);
         Map<Id, Data> catalogData = (Map<Id, Data>)dataByType.get(typeName);
         if (catalogData != null) {
            Map<Id, Data> filledCatalogData = filledDataByIdByEntity.get(typeName);
            if (filledCatalogData == null) {
               filledCatalogData = new HashMap<Id, Data>();
               filledDataByIdByEntity.put(typeName, filledCatalogData);
            }
            if (criteriaByIdByEntity != null) {
               IDataObjectMerger<Data, C> merger = (IDataObjectMerger<Data, C>)mergerByEntityName.get(resourceEntityName);
               if (merger != null) {
                  final Collection<Id> resourceIds = resourceIdsByEntity.get(resourceEntityName);
                  for (Id resourceId : resourceIds) {
                     C criteria = criteriaByIdByEntity.get(typeName).get(resourceId);
                     if (criteria != null) {
                        Data userObject = catalogData.get(resourceId);
                        if (userObject != null) {
                           filledCatalogData.put(resourceId, merger.extractFrom(userObject, criteria));
                        } else
                           throw new IllegalStateException(
                              "Data object is null. Resource entity: " + resourceEntityName + " resource id = " + resourceId);
                     } else {
                        // no criteria for this resource, simply take resource as is
                        filledCatalogData.put(resourceId, catalogData.get(resourceId));
                     }
                  }
               } else
                  throw new IllegalStateException("Extraction value provider is specified, but merger is null");
            } else {
               // simply copying resources to the filled map
               filledCatalogData.putAll(catalogData);
            }
         }
      }

      return filledDataByIdByEntity;
   }

   /**
    * Collects data of the resources of all tabs. Data is extracted from the given data
    * by criteria created with the given value provider.
    * 
    * @param dataByType data to be extracted
    * @param valueProvider value provider to be used to extract values
    * @return map that maps type name to map of resources ids mapped to extracted data
    */
   <Id, Data, C> Map<String, Map<Id, Data>> collectTypeNameToDataByCriteriaMap(Map<String, Map<?, ?>> dataByType,
                                     @Nonnull IValueProvider<String, Object> valueProvider) {

      Map<String, Collection<Id>> resourceNameBeforeEditingByEntity = collectResourceNamesByEntity(valueProvider);
      Map<String, Map<Id, C>> criteriaByIdByEntity = buildCriteriaByIdByEntity(resourceNameBeforeEditingByEntity, valueProvider);
      return extractDataObjectsByEntity(dataByType, resourceNameBeforeEditingByEntity, criteriaByIdByEntity);
   }

   /**
    * Populates data to tab components from typenameToData map
    * 
    * @param typeNameToData data to extract data from
    */
   @SuppressWarnings("unchecked")
   <Id, Data> void populateDataToTabComponents(Map<String, Map<?, ?>> typeNameToData) {
      Map<String, Map<Id, Data>> preloadedCatalogsDataByTypeName =
         collectTypeNameToDataByCriteriaMap(typeNameToData, valueProvider);
      // The top-level map is rebuilt, but the per-type maps are the ones returned by the
      // extraction step.
      dataByTypeName = new HashMap<String, Map<?, ?>>();
      for (String catalog : preloadedCatalogsDataByTypeName.keySet()) {
         dataByTypeName.put(catalog, preloadedCatalogsDataByTypeName.get(catalog));
      }

      for (String tabName : tabsByName.keySet()) {
         ResourceManagerTab<Id, Data, Object, IResourceEditorConfig, Object> managerTab = getTab(tabName);
         Map<String, Object> templateToData = new HashMap<String, Object>();
         for (String tabTemplate : tabConfigsByName.get(tabName).getCoveredResourceNameTemplates()) {
            Object
               resourceName = managerTab.getResourceNameBeforeEditing(tabTemplate, valueProvider);
            if (resourceName != null) {
               // Fails with a NullPointerException if the tab's type has no loaded data, because
               // the type lookup then returns null.
               Object data = dataByTypeName.get(tabNameByEntityName.get(tabConfigsByName.get(tabName).getResourceEntityName())).get(resourceName);
               templateToData.put(tabTemplate, data);
            }
         }
         managerTab.setData((Map) templateToData, valueProvider);
      }

      // Runs only after every tab has received its data, so each snapshot is taken once all tabs
      // are populated.
      for (ResourceManagerTab<?, ?, ?, ?, ?> managerTab : tabsByName.values()) {
         managerTab.initializeLastDataMap();
      }
   }

   public <B extends Appendable & CharSequence> void finishEditing(@Nonnull B errorMessages,
                                                                  @Nonnull B warningMessages) {
      // Iterates a HashMap, so the order in which tabs report messages is unspecified.
      for (String tabName : tabsByName.keySet()) {
         tabsByName.get(tabName).finishEditing(errorMessages, warningMessages);
      }
   }

   public void cancelEditing() {
      for (String tabName : tabsByName.keySet()) {
         tabsByName.get(tabName).cancelEditing();
      }
   }

   /**
    * Stops at the first tab reporting changes.
    */
   public boolean hasChanges() {
      for (String tabName : tabsByName.keySet()) {
         if (tabsByName.get(tabName).hasChanges()) {
            return true;
         }
      }
      return false;
   }

   <Id> Map<String, Collection<Id>> collectEntityNameToResourceNamesMapAfterEditing() {

      // Unlike the "before editing" collection, this is driven by tabs directly, so every entity
      // with a tab gets a set even if it is empty.
      Map<String, Collection<Id>> resourceNamesAfterEditing = new HashMap<String, Collection<Id>>();
      for (String tabName : tabsByName.keySet()) {
         String entityName = tabConfigsByName.get(tabName).getResourceEntityName();
         ResourceManagerTab<Id, Object, Object, IResourceEditorConfig, Object> tab = getTab(tabName);
         if (!resourceNamesAfterEditing.containsKey(entityName)) {
            resourceNamesAfterEditing.put(entityName, new HashSet<Id>());
         }

         resourceNamesAfterEditing.get(entityName).addAll(tab.<Id>getCoveredResourceNamesAfterEditing());
      }
      
      return resourceNamesAfterEditing;
   }

   /**
    * Applies edited data of all tabs to the given data and collects ids of the resources that were changed as
    * the result of editing, grouped by type name.
    */
   <Id, Data, C> Map<String, Collection<Id>> fillDataFromTabComponents(Map<String, Map<?, ?>> dataByType) {
      HashMap<String, Collection<Id>> changedIdsByTabName = new HashMap<String, Collection<Id>>();

      // Steps: collect ids before and after editing, keep only the ids that vanished, build their
      // criteria, gather criteria the tabs report for their edited data, extract with those, let
      // tabs apply edits, then merge back. Example: before {A, B}, after {B, C} leaves {A}, so A
      // merges with the initial criteria while B and C use the criteria from the tabs.
      Map<String, Collection<Id>> resourceNameAfterEditingByEntity = collectEntityNameToResourceNamesMapAfterEditing();
      Map<String, Collection<Id>> resourceNameBeforeEditingByEntity = collectEntityNameToResourceNamesMapBeforeEditing();
      // removing resources still present after editing from "before editing" map
      for (String entityName : resourceNameAfterEditingByEntity.keySet()) {
         resourceNameBeforeEditingByEntity.get(entityName).removeAll(resourceNameAfterEditingByEntity.get(entityName));
      }
      Map<String, Map<Id, C>> initialCriteriaById = buildCriteriaByIdByEntity(resourceNameBeforeEditingByEntity, valueProvider);
      Map<String, Map<Id, C>> criteraByIdAfterEditing = new HashMap<String, Map<Id,C>>();

      // iterating on tabs to ask their data objects for current criterias
      for (String tabName : tabsByName.keySet()) {
         ResourceManagerTab<Id, Data, C, IResourceEditorConfig, Object> tab = getTab(tabName);
         String resourceEntityName = tabConfigsByName.get(tabName).getResourceEntityName();
         String typeName = tabNameByEntityName.get(resourceEntityName);
         
         IDataObjectMerger<Data, C> merger = 
            (IDataObjectMerger<Data, C>)mergerByEntityName.get(resourceEntityName);
         if (merger == null)
            throw new IllegalStateException("Merger is null for resource entity '" + resourceEntityName + "'");
         Map<Id, C> criteriaById = criteraByIdAfterEditing.get(typeName);
         if (criteriaById == null) {
            criteriaById = new HashMap<Id, C>();
            criteraByIdAfterEditing.put(typeName, criteriaById);
         }
         
         // Tabs of the same type must report equal criteria for an id; null criteria are ignored,
         // so such ids get no entry here.
         Map<Id, C> criterasFromTab = tab.extractCriteriaFromEditedData(merger);
         for (Id id : criterasFromTab.keySet()) {
            C criteria = criterasFromTab.get(id);
            if (criteria != null) {
               C existingCriteria = criteriaById.get(id);
               if (existingCriteria != null) {
                  if (!existingCriteria.equals(criteria)) {
                     throw new IllegalStateException("Different tabs provided different criterias after editing. Probably key fields were edited on several tabs at once and set to different values. Criterias: 1) " +
                        existingCriteria + " ; 2) " + criteria);
                  }
               }
               criteriaById.put(id, criteria);
            }
         }
      }
      
      Map<String, Map<Id, Data>> editedDataByTabKey = 
         extractDataObjectsByEntity(dataByType, resourceNameAfterEditingByEntity, criteraByIdAfterEditing);

      // iterating over all tabs and collection data objects from them
      for (String tabName : tabsByName.keySet()) {
         ResourceManagerTab<Id, Data, C, IResourceEditorConfig, Object> tab = getTab(tabName);
         String resourceEntityName = tabConfigsByName.get(tabName).getResourceEntityName();
         String typeName = tabNameByEntityName.get(resourceEntityName);

         Map<Id, Data> mergedData = new HashMap<Id, Data>();
         // Starts from the data stored by populateDataToTabComponents, so entries not covered by
         // the extraction are kept.
         Map<Id, Data> existingData = (Map<Id, Data>)dataByTypeName.get(typeName);
         if (existingData != null) {
            mergedData.putAll(existingData);
         }
         mergedData.putAll(editedDataByTabKey.get(typeName));
         editedDataByTabKey.put(typeName, tab.applyEditedDataToDataObject(mergedData, valueProvider));
      }

      // merging data from tabs to data objects presentin initial map
      for (String resourceEntityName : entityNames) {
         String typeName = tabNameByEntityName.get(resourceEntityName);
         IDataObjectMerger<Data, C> merger = 
            (IDataObjectMerger<Data, C>)mergerByEntityName.get(resourceEntityName);
         if (merger == null) {
            throw new IllegalStateException("Merger is null for resource entity '" + resourceEntityName + "'");
         }
         
         // initialData must be modifiable; mergeAndDetectChange writes merged objects into it.
         Map<Id, Data> initialData = (Map<Id, Data>)dataByType.get(typeName);
         Map<Id, Data> tabData = editedDataByTabKey.get(typeName);
         // iterate over ids of resources before editing and merge them to data objects
         for (Id id : resourceNameBeforeEditingByEntity.get(resourceEntityName)) {
            boolean changed = mergeAndDetectChange(initialData, tabData, typeName, id,
                                                   getOrCreateCriteria(initialCriteriaById.get(typeName), id, merger), merger, dataByType);

            if (changed) {
               addResourceId(typeName, changedIdsByTabName, id);
               GlobalSystem.getLogFacility().debug().write("Resource id='" + id + "' (before editing) has been changed.");
            }
         }

         // iterate over ids of resources after editing
         for (Id id : resourceNameAfterEditingByEntity.get(resourceEntityName)) {
            // Every id still covered after editing must have a non-null criterion from some tab;
            // the previous loop skips null criteria, so an id whose tab returned null lands here
            // and throws.
            Map<Id, C> tabInitialCriteria = criteraByIdAfterEditing.get(typeName);
            if (!tabInitialCriteria.containsKey(id))
               throw new IllegalStateException("fillDataFromTabComponents is broken");

            boolean changed = mergeAndDetectChange(initialData, tabData, typeName, id,
                                                   getOrCreateCriteria(tabInitialCriteria, id, merger), merger, dataByType);

            if (changed) {
               addResourceId(typeName, changedIdsByTabName, id);
               GlobalSystem.getLogFacility().debug().write("Resource id='" + id + "' (after editing) has been changed.");
            }
         }
      }

      return changedIdsByTabName;
   }

   /**
    *
    * @param typeName typeName id being merged
    * @param changedIdsByTabName must not be null
    * @param id id
    */
   private static <T> void addResourceId(String typeName, Map<String, Collection<T>> changedIdsByTabName, T id) {
      // Creates the set for a type on first use; duplicates of an id collapse in the set.
      Collection<T> resourceIds = changedIdsByTabName.get(typeName);
      if (resourceIds == null) {
         resourceIds = new HashSet<T>();
         changedIdsByTabName.put(typeName, resourceIds);
      }
      resourceIds.add(id);
   }

   /**
    *
    * @param initialData map of initial data. Currently this data is assumed to be modifiable
    * @param tabData data extracted from tabs.
    * @param typeName entity typeName being merge. Inly used for meesages.
    * @param id id of the resource
    * @param criteria criteria used to extract the data for the resource from the data model
    * @param merger merger to merge tab data to initial data
    * @param <Id> istance of Id
    * @param <Data> istance of data
    * @param <C> istance of Criteria
    * @return true if data has been changed, false is not.
    */
   @SuppressWarnings({"unchecked"})
   private static<Id, Data, C> boolean mergeAndDetectChange(final Map<Id, Data> initialData,
                                                            final Map<Id, Data> tabData,
                                                            final String typeName,
                                                            final Id id,
                                                            final C criteria,
                                                            final IDataObjectMerger<Data, C> merger,
                                                            final Map<String, Map<?, ?>> dataByType) {
      boolean changed = false;
      // A null criterion means the whole type map in dataByType is replaced by the tab data rather
      // than merged per id; the change check then compares whole maps.
      if (criteria != null) {
         Data existData = initialData.get(id);
         Data tabDataObject = tabData.get(id);
         Data mergedData = merger.mergeTo(existData, tabDataObject, criteria);
         // Identity check: the merger must return a new object. Reusing existingData would also
         // make the change check below always see equal values.
         if (mergedData == existData)
            throw new IllegalStateException("Merger for for resource '" + id + "' of type '" +
               typeName + "' has modified existing data object while it should have created new object.");
         // Compares with the value still stored for the id, since the put happens after, so
         // "changed" means different from the pre-merge state. A null result from mergeTo fails
         // here.
         if (!mergedData.equals(initialData.get(id)))
            changed = true;
         initialData.put(id, mergedData);
      }
      else {
         // simply replace initial map with data extracted in tab
         if (!tabData.equals(dataByType.get(typeName)))
            changed = true;
         dataByType.put(typeName, tabData);
      }
      return changed;
   }

   /**
    * Falls back to fresh criteria from the frame's value provider when none is stored. Returns
    * null if there is none and no provider is set, which sends mergeAndDetectChange down the
    * whole-map replacement path.
    */
   private <Id, C> C getOrCreateCriteria(Map<Id, C> criteriaById, Id id, IDataObjectMerger<?, C> merger) {
      C result = criteriaById.get(id);
      if (result == null) {
         if (valueProvider != null) {
            result = merger.createCriteria(valueProvider);
         }
      }
      
      return result;
   }

   /**
    * Main component for resource manager frame
    */
   private class ResourceManagerTabMainComponent extends JPanel implements IVValidateable {
      private static final long serialVersionUID = -8230517694041551955L;

      @SuppressWarnings("hiding")
      public ResourceManagerTabMainComponent(Component tabComponent) {
         setLayout(new BorderLayout());
         add(tabComponent, BorderLayout.CENTER);
      }

      @Override
      public boolean isValidData() {
         // check for validation errors
         StringBuffer errorMessages = new StringBuffer();
         StringBuffer warningMessages = new StringBuffer();
         // Every validation finishes editing on all tabs, so tab editors commit their values
         // before the messages are checked.
         finishEditing(errorMessages, warningMessages);

         if (errorMessages.length() == 0)
         {  // no errors
            if (warningMessages.length() > 0)
            {
               GlobalSystem.getLogFacility().warning().write(warningMessages.toString());
               // check if user confirms saving
               return (JOptionPane.showConfirmDialog(this, warningMessages.toString() + "\nProceed anyway?",
                  "Warning", JOptionPane.YES_NO_OPTION) == 0);
            }
            else
               return true;      // no errors and no warnings
         } else
         {  // we have errors.
            // On errors, warnings are appended to the error text so both appear in one dialog.
            if (warningMessages.length() > 0)
               UtilityFunctions.appendMessage(errorMessages, warningMessages.toString());
            JOptionPane.showMessageDialog(this, errorMessages.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(errorMessages.toString());
            return false;
         }
      }

   }
}
