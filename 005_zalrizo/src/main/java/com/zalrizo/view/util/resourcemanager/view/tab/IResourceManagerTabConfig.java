/*
 * Declares what the resource manager needs to build one tab: its name, the resource name templates
 * it covers, the converter from resolved names to identifiers, the data object merger, converter
 * and transfer handler, and the resource editor. The merger and transfer handler may be null,
 * while the other getters are annotated non-null.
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

/** Configuration of a tab within the resource manager. */
public interface IResourceManagerTabConfig<Id, Data, C, EditorCfg extends IResourceEditorConfig, EditorState> {
    @Nonnull
    String getTabName();

    @Nonnull
    Collection<String> getCoveredResourceNameTemplates();

    /**
     * Turns a template that has been resolved to a string into the tab's identifier type.
     */
    @Nonnull
    StringUtilityFunctions.Function<String, Id> getStringToIdentfierObjectConverter();

    @Nonnull
    String getResourceEntityName();

    @Nullable
    IDataObjectMerger<Data, C> getDataObjectMerger();

    @Nonnull
    IDataObjectConverter<Data> getDataObjectConverter();

    @Nullable
    IDataObjectTransferHandler<Data> getDataObjectTransferHandler();

    @Nonnull
    IVResourceEditor<EditorCfg, EditorState> getResourceEditor();
}
