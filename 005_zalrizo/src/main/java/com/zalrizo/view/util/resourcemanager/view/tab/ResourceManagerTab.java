/*
 * Connects a resource editor to typed data objects keyed by identifiers. setData converts each
 * inbound data object to field values and starts editing, and finishEditing or cancelEditing must
 * follow before applyEditedDataToDataObject or getCoveredResourceNamesAfterEditing, which throw
 * IllegalStateException while editing is still in progress. Resource ids are templates resolved
 * against a value provider through TextFormatter and then converted to Id, so one template can
 * name different resources before and after editing. initializeLastDataMap records a baseline that
 * hasChanges compares with the editor's current data.
 */
package com.zalrizo.view.util.resourcemanager.view.tab;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.util.resourcemanager.IDataObjectConverter;
import com.zalrizo.view.util.resourcemanager.IDataObjectTransferHandler;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;
import com.zalrizo.view.util.resourcemanager.view.IResourceEditorConfig;
import com.zalrizo.view.util.resourcemanager.view.IVResourceEditor;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Represents a tab in the resource manager. Handles data extraction and
 * application to the edited resources.
 */
public class ResourceManagerTab<Id, Data, C, EditorCfg extends IResourceEditorConfig, EditorState> {

    private final String tabName;
    private final IVResourceEditor<EditorCfg, EditorState> resourceEditor;
    private final IDataObjectConverter<Data> dataObjectConverter;
    private final IDataObjectTransferHandler<Data> dataObjectTransferHandler;
    /**
     * Field names the editor uses, fetched once at construction; only these are passed to the
     * converter in both directions.
     */
    private final Collection<String> usedFieldNames;
    /**
     * Name templates resolved by the resolveCoveredResourceNames-based methods.
     */
    private final Collection<String> coveredResourceNameTemplates;
    private final StringUtilityFunctions.Function<String, Id> identifierConverter;

    private final IFieldsMetaData fieldsMetaData;
    /**
     * Fallback for field lookups in edited data; null until set, in which case only edited values
     * are seen.
     */
    private IValueProvider<String, Object> compoundDataProvider;

    /**
     * Baseline snapshot for hasChanges; null until initializeLastDataMap runs.
     */
    private Map<String, Map<String, Value>> lastDataMap;
    /**
     * True from setData until finishEditing or cancelEditing; while true, getFinishedDataMap
     * throws.
     */
    private boolean editing = false;
    /**
     * Editor data captured by finishEditing; cancelEditing keeps whatever value it already had.
     */
    private Map<String, Map<String, Value>> finishedDataMap;

    /**
     * Everything is read from the config once; the editor component is named after the tab, and
     * used field names are fetched from the editor here rather than per call.
     */
    public ResourceManagerTab(IResourceManagerTabConfig<Id, Data, C, EditorCfg, EditorState> config,
                              IFieldsMetaData fieldsMetaData) {
        this.tabName = config.getTabName();
        this.resourceEditor = config.getResourceEditor();
        this.resourceEditor.getEditorComponent().setName(this.tabName);
        this.dataObjectConverter = config.getDataObjectConverter();
        this.dataObjectTransferHandler = config.getDataObjectTransferHandler();
        this.usedFieldNames = this.resourceEditor.getUsedFieldNames();
        this.fieldsMetaData = fieldsMetaData;
        this.coveredResourceNameTemplates = config.getCoveredResourceNameTemplates();
        this.identifierConverter = config.getStringToIdentfierObjectConverter();
    }

    public void uninitialize() {
        resourceEditor.uninitialize();
    }

    public void setCompoundCurrentDataProvider(@Nonnull IValueProvider<String, Object>
                                                       dataProvider) {
        this.compoundDataProvider = dataProvider;
    }

    public EditorState getEditorState() {
        return resourceEditor.getEditorState();
    }

    public void setEditorState(EditorState editorState) {
        resourceEditor.setEditorState(editorState);
    }

    /**
     * Converts the inbound data to field values, hands them to the editor
     * and starts editing.
     *
     * @param inboundData The data to be edited. Keys - resource ids, values -
     *                    data objects describing the edited entities.
     * @param dataObjectRelatedGlobalFieldValues
     *                    Field values passed to the data object converter.
     */
    public void setData(Map<String, Data> inboundData, IValueProvider<String, Object>
            dataObjectRelatedGlobalFieldValues) {
        // Each resource id keeps its key, and only its data object is converted, using the used
        // field names, metadata and global values.
        Map<String, Map<String, Value>> rawEditorData = new HashMap<>(inboundData.size());
        for (String resourceId : inboundData.keySet()) {
            rawEditorData.put(resourceId, dataObjectConverter.dataToFieldValue(inboundData.get(resourceId),
                    usedFieldNames, fieldsMetaData, dataObjectRelatedGlobalFieldValues));
        }
        // Data is set before startEditing, and editing is flagged only after both calls return.
        resourceEditor.setData(rawEditorData);
        resourceEditor.startEditing();
        editing = true;
    }

    /**
     * Stores a copy of the current editor data as the baseline for {@link #hasChanges()}.
     */
    public void initializeLastDataMap() {
        Map<String, Map<String, Value>> currentData = resourceEditor.getData();
        lastDataMap = new HashMap<>(currentData.size());
        for (String resourceId : currentData.keySet()) {
            //Make a copy so that modifications to the data map do not affect changed state...
            lastDataMap.put(resourceId, new HashMap<>(currentData.get(resourceId)));
        }
    }

    /**
     * finishedDataMap is read after the editor's finish step, then editing is cleared so
     * getFinishedDataMap stops throwing.
     */
    public <B extends Appendable & CharSequence> void finishEditing(@Nonnull B logSink, @Nonnull B errorSink) {
        resourceEditor.finishEditing(logSink, errorSink);
        finishedDataMap = resourceEditor.getData();
        editing = false;
    }

    /**
     * Clears the flag without capturing data, so a later apply uses the data from the last
     * finishEditing, or null if there was none.
     */
    public void cancelEditing() {
        editing = false;
    }

    /**
     * Each key of the editor's current data is resolved against that resource's own edited values,
     * with the compound provider as fallback; templates that cannot be resolved or converted are
     * skipped. When two templates resolve to the same Id, one criteria entry overwrites the other.
     */
    public Map<Id, C> extractCriteriaFromEditedData(IDataObjectMerger<Data, C> dataObjectMerger) {
        Map<Id, C> criteria = new HashMap<>();
        Map<String, Map<String, Value>> data = resourceEditor.getData();
        for (String resourceIdTemplate : data.keySet()) {
            IValueProvider<String, Object> dataProvider = getEditedDataFieldValueProvider(data, resourceIdTemplate);
            Id resourceId = toIdentifier(resourceIdTemplate, dataProvider);
            if (resourceId != null) {
                C entityCriteria = dataObjectMerger.createCriteria(dataProvider);
                criteria.put(resourceId, entityCriteria);
            }
        }
        return criteria;
    }

    /**
     * Compares the baseline with the editor's current data using UtilityFunctions.eq.
     */
    public boolean hasChanges() {
        Map<String, Map<String, Value>> currentData = resourceEditor.getData();
        return !UtilityFunctions.eq(lastDataMap, currentData);
    }

    /**
     * Applies the edited data to the input data object. Uses the
     * <b>inbound</b> data provider only to calculate the resource names.
     */
    @CheckForNull
    public Map<Id, Data> applyEditedDataToDataObject(Map<Id, Data> dataObjectMap,
                                                     @Nonnull IValueProvider<String, Object> inboundDataProvider) {
        // Calling this before any finishEditing throws IllegalStateException here, and calling it
        // mid-editing throws from getFinishedDataMap.
        Map<String, Map<String, Value>> editedData = getFinishedDataMap();
        if (editedData == null) {
            throw new IllegalStateException("Data has not been edited, however " +
                    "this method is supposed to be called after editing.");
        }
        // The old id comes from the inbound values and the new id from the edited values. For
        // example, if the template depends on a field whose inbound value is a and edited value is
        // b, the ids before and after are the ones resolved from a and from b.
        for (String resourceIdTemplate : editedData.keySet()) {
            final Id resourceIdBeforeEditing = getResourceNameBeforeEditing(
                    resourceIdTemplate, inboundDataProvider);
            final Id resourceIdAfterEditing = toIdentifier(resourceIdTemplate,
                    getEditedDataFieldValueProvider(editedData, resourceIdTemplate));
            GlobalSystem.getLogFacility().debug().write("Resource manager tab '" + tabName + "' is applying edited resource. " +
                    "Id before editing = " + resourceIdBeforeEditing +
                    ", after editing = " + resourceIdAfterEditing +
                    "; id template is " + resourceIdTemplate);

            // Looked up before the null check; when the new id cannot be resolved the map is not
            // updated, and this value is what the transfer handler receives as the edited
            // resource.
            Data resourceAfterEditing = dataObjectMap.get(resourceIdAfterEditing);
            if (resourceIdAfterEditing != null) {
                // The converter gets the object already stored under the new id, which is null for
                // an id not yet in the map, and its result replaces that entry.
                resourceAfterEditing = dataObjectConverter.applyFieldValueToDataObject(
                        resourceAfterEditing,
                        usedFieldNames, editedData.get(resourceIdTemplate));
                dataObjectMap.put(resourceIdAfterEditing, resourceAfterEditing);
            }

            // Id changed: let the transfer handler process the data under the former id
            if (resourceIdBeforeEditing != null
                    && !resourceIdBeforeEditing.equals(resourceIdAfterEditing)
                    && dataObjectTransferHandler != null) {
                // The object under the former id goes to the handler together with the edited
                // resource; a null merge result keeps the former object, which is still written
                // back under the former id.
                Data resourceToTransferTo = dataObjectMap.get(resourceIdBeforeEditing);
                Data mergedResource = dataObjectTransferHandler
                        .processDataTransfer(resourceToTransferTo, resourceAfterEditing);
                if (mergedResource != null) {
                    resourceToTransferTo = mergedResource;
                }
                dataObjectMap.put(resourceIdBeforeEditing, resourceToTransferTo);
            }
        }
        // The input map is modified in place and returned.
        return dataObjectMap;
    }

    public IVResourceEditor<EditorCfg, EditorState> getEditor() {
        return resourceEditor;
    }

    public void addFieldChangedListener(IFieldChangedListener listener) {
        getEditor().addFieldChangedListener(listener);
    }

    public Component getEditorComponent() {
        return resourceEditor.getEditorComponent();
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

    @CheckForNull
    public Id getResourceNameBeforeEditing(String resourceNameTemplate, @Nonnull IValueProvider<String, Object>
            inboundDataProvider) {
        // Returns null when the template cannot be resolved or converted against the inbound
        // values.
        return toIdentifier(resourceNameTemplate, inboundDataProvider);
    }

    /**
     * Every covered template is resolved against the same inbound provider; unresolvable templates
     * add a single null to the set.
     */
    public Collection<Id> getCoveredResourceNamesBeforeEditing(@Nonnull final IValueProvider<String, Object> inboundDataProvider) {
        return resolveCoveredResourceNames(new StringUtilityFunctions.Function<String, IValueProvider<String, Object>>() {
            @Override
            public IValueProvider<String, Object> apply(String resourceIdTemplate) {
                return inboundDataProvider;
            }
        });
    }

    /**
     * Resolves each template against the finished edited values for that template, then drops
     * nulls, which the before-editing variant keeps.
     */
    public Collection<Id> getCoveredResourceNamesAfterEditing() {
        Collection<Id> resolvedIdentifiers = resolveCoveredResourceNames(
                new StringUtilityFunctions.Function<String, IValueProvider<String, Object>>() {
                    @Override
                    public IValueProvider<String, Object> apply(String resourceIdTemplate) {
                        return getEditedDataFieldValueProvider(getFinishedDataMap(), resourceIdTemplate);
                    }
                }
        );
        Collection<Id> result = new HashSet<>();
        for (Id id: resolvedIdentifiers) {
            if (id != null) {
                result.add(id);
            }
        }
        return result;
    }

    @CheckForNull
    private Map<String, Map<String, Value>> getFinishedDataMap() {
        if (!editing) {
            return finishedDataMap;
        }
        throw new IllegalStateException("Editing not finished (finishEditing" +
                "/cancelEditing has not been called yet.)");
    }

    private Collection<Id> resolveCoveredResourceNames(StringUtilityFunctions.Function<String,
            IValueProvider<String, Object>> dataProviderFactory) {
        // Templates that resolve to the same Id yield one entry.
        Collection<Id> result = new HashSet<>(coveredResourceNameTemplates.size());
        for (String resourceIdTemplate : coveredResourceNameTemplates) {
            result.add(toIdentifier(resourceIdTemplate, dataProviderFactory.apply(resourceIdTemplate)));
        }
        return result;
    }

    private Id toIdentifier(String resourceIdTemplate,
                            @Nonnull IValueProvider<String, Object> dataProvider) {
        try {
            // Resolves the template with the provider's field values, then converts the resulting
            // string; an IllegalArgumentException from either step ends in the catch below.
            String resolvedResourceId = TextFormatter.defaultFormatWithException(
                    resourceIdTemplate, dataProvider, null);
            return identifierConverter.apply(resolvedResourceId);
        } catch (IllegalArgumentException e) {
            // No id when the template cannot be resolved or converted
            return null;
        }
    }

    @Nonnull
    protected IValueProvider<String, Object> getEditedDataFieldValueProvider(
            Map<String, Map<String, Value>> editedData, String resourceIdTemplate) {
        // The inner map is captured by reference, so the provider reflects later changes to that
        // same map object.
        final Map<String, Value> fieldValueData = editedData.get(resourceIdTemplate);
        return new IValueProvider<String, Object>() {
            @Override
            public Object getValue(String name) {
                // Values edited for the template take precedence; a field that is missing or null
                // there is taken from the compound provider when one is set.
                Object value = fieldValueData.get(name);
                if (value == null && compoundDataProvider != null) {
                    value = compoundDataProvider.getValue(name);
                }
                return value;
            }
        };
    }
}
