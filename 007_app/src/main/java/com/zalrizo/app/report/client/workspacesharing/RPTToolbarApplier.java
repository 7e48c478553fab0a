/*
 * Applies a group of pushed toolbar action patches. The base class registers the action and its
 * properties through the destination's listing and saving schemas, and the returned action is then
 * inserted into the toolbar.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.action.IActionResource;

import java.util.List;

/** Action applier that puts pushed toolbar actions into the toolbar. */
public class RPTToolbarApplier extends RPTAbstractActionApplier {

	@Override
	public void applyPatch(
			String owner, boolean isUser, List<String> patchNamesGroup, 
			List<RPTWorkspacePatch<IActionResource, RPTActionResourceId>> patches,
			RPTApplyingContext applyingContext, String resourceName) {

		IDirectoryResourceSchema schemaToList = getSchemaToList(owner, isUser, resourceName);
		IDirectoryResourceSchema schemaToListForSaving = getSchemaToListForSaving(owner, isUser, resourceName);
		String actionToToolbar = registerActionPropertiesAndAction(
				owner, isUser, schemaToList, schemaToListForSaving, patchNamesGroup, patches, applyingContext, resourceName);

		// Nothing is inserted when registration returns null; the top-level check looks only at
		// the group's first patch.
		if(actionToToolbar != null && !isTopLevelPath(patches)) {
			insertIntoToolbar(patches, schemaToList, schemaToListForSaving, actionToToolbar, true);
		}
	}

	/**
	 * Only a path of exactly two elements counts as top level.
	 */
	private boolean isTopLevelPath(List<RPTWorkspacePatch<IActionResource, RPTActionResourceId>> patches) {
		return patches.get(0).getPath().size() == 2;
	}
}
