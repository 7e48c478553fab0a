/*
 * Ties the free view collection singleton to workspace loading and saving as one pluggable unit.
 * initialize hands the workspace loader to RPTFreeViewCollection, where
 * getViewSpecOrLoadFromCommon uses it after a cache miss. Saving runs prepareForSaving first, so
 * the specs from the registered suppliers are in the cache before identifiers and specs are read
 * from that same cache. Loaded specs go back into the cache under their identifier.
 */
package com.zalrizo.app.report.client.util;

import com.zalrizo.app.report.client.IPluggableWorkspaceComponent;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

/** Pluggable workspace component that manages the free view collection as a single unit. */
public class RPTFreeViewCollectionComponent implements IPluggableWorkspaceComponent<IRPTViewSpec, String>
{
    private static final String COMPONENT_NAME = "Free View Collection";

    @Override
    public void initialize(StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, String, IRPTViewSpec> loader)
    {
        RPTFreeViewCollection.setViewSpecFromWorkspaceLoader(loader);
    }

    @Override
    public String getComponentName()
    {
        return COMPONENT_NAME;
    }

    @Override
    public Class<? extends IRPTViewSpec> getComponentClass()
    {
        return IRPTViewSpec.class;
    }

    @Override
    public Collection<String> getIdentifiersToLoadOnStart()
    {
        // Empty, so nothing is loaded at start; free view specs are fetched on demand through the
        // loader passed to initialize.
        return Collections.emptyList();
    }

    @Override
    public Collection<String> getIdentifiersToSave()
    {
        // The key set of the live cache map, not a copy, so later cache changes show through it.
        return RPTFreeViewCollection.getInstance().getViewNameToViewSpec().keySet();
    }

    @Override
    public void prepareForSaving()
    {
        RPTFreeViewCollection.getInstance().updateViewSpecsToLatest();
    }

    @Override
    public IRPTViewSpec getComponentToSave(String identifier)
    {
        return RPTFreeViewCollection.getInstance().getViewSpec(identifier);
    }

    @Override
    public void handleLoadedComponent(String identifier, @Nullable IRPTViewSpec component)
    {
        // A null component is skipped, so the cache keeps any spec it already held for that name.
        if (component != null)
        {
            RPTFreeViewCollection.getInstance().putViewSpec(identifier, component);
        }
    }

}
