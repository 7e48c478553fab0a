/*
 * Mutable, package-private implementation of the tab config: each getter returns the field set by
 * the matching package-private setter, so only code in this package can fill it. Setters store
 * values as given, with no checks, so the non-null annotations on the getters hold only if the
 * code filling the config sets those fields before it is read. ResourceManagerTab's constructor
 * reads every getter except the merger and the entity name.
 */
package com.zalrizo.view.util.resourcemanager.view.tab;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.util.resourcemanager.IDataObjectConverter;
import com.zalrizo.view.util.resourcemanager.IDataObjectTransferHandler;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;
import com.zalrizo.view.util.resourcemanager.view.IResourceEditorConfig;
import com.zalrizo.view.util.resourcemanager.view.IVResourceEditor;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ResourceManagerTabConfig<Id, Data, C, EditorCfg extends IResourceEditorConfig, EditorState>
        implements IResourceManagerTabConfig<Id, Data, C, EditorCfg, EditorState> {
    private String tabName;
    private Collection<String> coveredResourceNameTemplates;
    /**
     * ResourceManagerTab applies this to each resolved name template to produce an Id.
     */
    private StringUtilityFunctions.Function<String, Id> identifierConverter;
    private String resourceEntityName;
    /**
     * May stay null; the interface marks the merger as nullable.
     */
    private IDataObjectMerger<Data, C> dataObjectMerger;
    private IDataObjectConverter<Data> dataObjectConverter;
    /**
     * May stay null; ResourceManagerTab then skips transfer processing when a resource id changes.
     */
    private IDataObjectTransferHandler<Data> dataObjectTransferHandler;
    private IVResourceEditor<EditorCfg, EditorState> resourceEditor;

    @Nonnull
    @Override
    public String getTabName() {
        return tabName;
    }

    @Nonnull
    @Override
    public Collection<String> getCoveredResourceNameTemplates() {
        return coveredResourceNameTemplates;
    }

    @Nonnull
    @Override
    public StringUtilityFunctions.Function<String, Id> getStringToIdentfierObjectConverter() {
        return identifierConverter;
    }

    @Nonnull
    @Override
    public String getResourceEntityName() {
        return resourceEntityName;
    }

    @Nullable
    @Override
    public IDataObjectMerger<Data, C> getDataObjectMerger() {
        return dataObjectMerger;
    }

    @Nonnull
    @Override
    public IDataObjectConverter<Data> getDataObjectConverter() {
        return dataObjectConverter;
    }

    @Nullable
    @Override
    public IDataObjectTransferHandler<Data> getDataObjectTransferHandler() {
        return dataObjectTransferHandler;
    }

    @Nonnull
    @Override
    public IVResourceEditor<EditorCfg, EditorState> getResourceEditor() {
        return resourceEditor;
    }

    void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Stores the collection itself, not a copy, so later changes to it are seen by
     * getCoveredResourceNameTemplates.
     */
    void setCoveredResourceNames(Collection<String> coveredResourceNameTemplates) {
        this.coveredResourceNameTemplates = coveredResourceNameTemplates;
    }

    /**
     * Supplies the converter returned by getStringToIdentfierObjectConverter.
     */
    void setStringToIdentfierObjectConverter(StringUtilityFunctions.Function<String, Id> identifierConverter) {
        this.identifierConverter = identifierConverter;
    }

    void setResourceEntityName(String resourceEntityName) {
        this.resourceEntityName = resourceEntityName;
    }

    void setDataObjectMerger(IDataObjectMerger<Data, C> dataObjectMerger) {
        this.dataObjectMerger = dataObjectMerger;
    }

    void setDataObjectConverter(IDataObjectConverter<Data> dataObjectConverter) {
        this.dataObjectConverter = dataObjectConverter;
    }

    /**
     * Its name differs from the field's; this is the setter behind getDataObjectTransferHandler.
     */
    void setDataDataObjectTransferHandler(IDataObjectTransferHandler<Data> dataObjectTransferHandler) {
        this.dataObjectTransferHandler = dataObjectTransferHandler;
    }

    /**
     * Annotated non-null, though the assignment does not check it; getResourceEditor returns this
     * same instance, which ResourceManagerTab then drives.
     */
    void setResourceEditor(@Nonnull IVResourceEditor<EditorCfg, EditorState> resourceEditor) {
        this.resourceEditor = resourceEditor;
    }
}
