/*
 * Offers a single static check of whether a sharing destination already holds preset actions.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.action.IActionPropertiesRegistry;

/**
 * Set of static utility functions used in sharing and taking content.
 */

public class RPTWorkspaceSharingUtils {
  
    /**
     * @param schemaToUseForSaving - is used to get appropriate folder from SharingSchemaProvider
     * @return true if PresetActions file is present in pointed folder
     */
    public static boolean doesDestinationHavePresetActions(String schemaToUseForSaving)   {
      // Gets the preset-actions listing schema for the given saving schema and asks
      // RPTWorkspaceLoader to load the action properties registry from it. A non-null first value
      // in the returned pair counts as the file being present.
      IDirectoryResourceSchema presetActionsSchema = RPTSharingSchemaProvider.getInstance().getSchemaToListGroupPresetActions(schemaToUseForSaving);
      RPTActionResourceId actionResourceId = new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, true, false, null);
      return RPTWorkspaceLoader.getInstance().loadWorkspace(presetActionsSchema, IActionPropertiesRegistry.class, actionResourceId)
          .getFirst() != null;
    }
}
