/*
 * Base for patch appliers whose resources carry action info: it merges each entry's action and
 * action properties into the destination's stored registries and writes them back. In
 * registerMenuProviderActions, the single action registry is loaded lazily, only when some entry
 * has an action. Properties registries are loaded once per frame-managing type and cached in a
 * map, so each is written back once. The preset-actions flag is set at the start of that call and
 * read by both resource-id builders, so loads and saves use the same preset or non-preset ids.
 * reset clears the flag along with the inherited state.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

abstract class RPTResourceWithActionInfoApplier<ComponentClass, Identifier> extends RPTAbstractPatchApplier<ComponentClass, Identifier> {
    /**
     * Stays false until registerMenuProviderActions sets it for a destination; it decides whether
     * resource ids take their preset form.
     */
    private boolean _destinationHasPresetActions = false;

    @Override
    public void reset() {
        super.reset();
        // Clearing it stops a reused applier from carrying the last destination's preset choice
        // into later resource ids.
        this._destinationHasPresetActions = false;
    }

    protected void registerMenuProviderActions(String destination, boolean pushing, String baseSchemaName, Collection<RPTActionContainingMenuConfigProvider.ActionInfo> actionInfos) {
        // This must come before any load, because the ids used for both loading and saving are
        // derived from this flag.
        this._destinationHasPresetActions = RPTWorkspaceSharingUtils.doesDestinationHavePresetActions(destination);
        IActionRegistry actionRegistry = null;
        // Keyed by frame-managing type, so entries of the same type share one registry; a null
        // type is also a usable HashMap key.
        Map<String, IActionPropertiesRegistry> propertiesRegistryMap = new HashMap<>();
        for (RPTActionContainingMenuConfigProvider.ActionInfo actionInfo : actionInfos) {
            if (actionInfo.getAction() != null) {
                // Loading lazily means a batch with no actions never reads or writes the action
                // registry.
                if (actionRegistry == null) {
                    actionRegistry = loadActionRegistry(destination, pushing, baseSchemaName);
                }
                registerActionWithRegistry(actionRegistry, actionInfo.getAction());
            }
            // Properties are registered for every entry, including entries whose action is null.
            IActionPropertiesRegistry frameRegistry = propertiesRegistryMap.get(actionInfo.getFrameResourceManagingType());
            if (frameRegistry == null) {
                frameRegistry = loadActionPropertiesRegistry(destination, pushing, baseSchemaName, actionInfo.getFrameResourceManagingType());
                propertiesRegistryMap.put(actionInfo.getFrameResourceManagingType(), frameRegistry);
            }
            registerActionPropertiesWithRegistry(frameRegistry, actionInfo.getActionProperites());
        }
        // Saving happens only after all entries are registered, so each registry is written once
        // per call.
        if (actionRegistry != null) {
            saveActionRegistry(destination, pushing, baseSchemaName, actionRegistry);
        }
        // HashMap key order decides the order of the saves, so that order is not fixed.
        for (String frameType : propertiesRegistryMap.keySet()) {
            IActionPropertiesRegistry frameRegistry = propertiesRegistryMap.get(frameType);
            if (frameRegistry != null) {
                saveActionPropertiesRegistry(destination, pushing, baseSchemaName, frameType, frameRegistry);
            }
        }
    }

    /**
     * Used for both loading and saving the actions, so the two always target the same plain or
     * preset id.
     */
    private RPTActionResourceId createActionsResourceId() {
        RPTActionResourceId resourceId = new RPTActionResourceId(RPTActionResourceId.ResourceId.Actions, false, false, null);
        if (this._destinationHasPresetActions) {
            resourceId = resourceId.derivePreset();
        }
        return resourceId;
    }

    /**
     * Reads through the listing schema, while saves go through the saving schema. An empty
     * ActionRegistry stands in when nothing is stored, so the caller never gets null.
     */
    private IActionRegistry loadActionRegistry(String destination, boolean pushing, String baseSchemaName) {
        IDirectoryResourceSchema sourceSchema = getSchemaToList(destination, pushing, baseSchemaName);
        IActionRegistry actionRegistry = RPTWorkspaceLoader.getInstance().loadWorkspace(sourceSchema, IActionRegistry.class, createActionsResourceId()).getFirst();
        if (actionRegistry == null) {
            actionRegistry = new ActionRegistry();
        }
        return actionRegistry;
    }

    /**
     * The cast requires an ActionRegistry; any other IActionRegistry implementation throws
     * ClassCastException here.
     */
    private static void registerActionWithRegistry(IActionRegistry actionRegistry, IAction action) {
        actionRegistry.registerAction(action);
        ((ActionRegistry) actionRegistry).registerCustomAction(action);
    }

    private void saveActionRegistry(String destination, boolean pushing, String baseSchemaName, IActionRegistry actionRegistry) {
        IDirectoryResourceSchema actionSchema = getSchemaToListForSaving(destination, pushing, baseSchemaName);
        RPTWorkspaceLoader.getInstance().saveWorkspace(actionSchema, createActionsResourceId(), actionRegistry);
    }

    /**
     * A non-null type sets the third flag and is passed on, so "X" gives (Properties, false, true,
     * "X") and null gives (Properties, false, false, null).
     */
    private RPTActionResourceId createPropertiesResourceId(String propType) {
        RPTActionResourceId resourceId = new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, false, propType != null, propType != null ? propType : null);
        if (this._destinationHasPresetActions) {
            resourceId = resourceId.derivePreset();
        }
        return resourceId;
    }

    private IActionPropertiesRegistry loadActionPropertiesRegistry(String destination, boolean pushing, String baseSchemaName, String frameType) {
        IDirectoryResourceSchema sourceSchema = getSchemaToList(destination, pushing, baseSchemaName);
        // Like the actions registry, an empty ActionPropertiesRegistry replaces a missing stored
        // one.
        IActionPropertiesRegistry propertiesRegistry = RPTWorkspaceLoader.getInstance().loadWorkspace(sourceSchema, IActionPropertiesRegistry.class, createPropertiesResourceId(frameType)).getFirst();
        if (propertiesRegistry == null) {
            propertiesRegistry = new ActionPropertiesRegistry();
        }
        return propertiesRegistry;
    }

    /**
     * The cast requires an ActionPropertiesRegistry; any other implementation throws
     * ClassCastException.
     */
    private static void registerActionPropertiesWithRegistry(IActionPropertiesRegistry propertiesRegistry, IActionProperties actionProperties) {
        propertiesRegistry.registerActionProperties(actionProperties);
        ((ActionPropertiesRegistry) propertiesRegistry).registerCustomActionProperties(actionProperties);
    }

    private void saveActionPropertiesRegistry(String destination, boolean pushing, String baseSchemaName, String frameType, IActionPropertiesRegistry propertiesRegistry) {
        IDirectoryResourceSchema propertiesSchema = getSchemaToListForSaving(destination, pushing, baseSchemaName);
        // The frame type is part of the id, so each type's properties are saved to their own
        // resource.
        RPTWorkspaceLoader.getInstance().saveWorkspace(propertiesSchema, createPropertiesResourceId(frameType), propertiesRegistry);
    }
}
