/*
 * Applies action patches to a user's or group's workspace by registering the patched action
 * properties and actions, then inserting them into a toolbar when that registration yields a
 * toolbar resource name.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.action.IActionResource;

import java.util.List;

public class RPTActionApplier extends RPTAbstractActionApplier
{

	public void applyPatch(String installTarget, boolean isUser, List<String> existingResourceNames, List<RPTWorkspacePatch<IActionResource, RPTActionResourceId>> patches, RPTApplyingContext context, String backupWorkspaceName)
	{
		// Name collisions are checked against the listing schema while writes go to the saving
		// schema; for a user both come from the same provider call.
		IDirectoryResourceSchema checkCollision = getSchemaToList(installTarget, isUser, backupWorkspaceName);
     	
      	IDirectoryResourceSchema targetedSchema = getSchemaToListForSaving(installTarget, isUser, backupWorkspaceName);
      	
      	String toolbarResourceName = registerActionPropertiesAndAction(installTarget, isUser, checkCollision, targetedSchema, existingResourceNames, patches, context, backupWorkspaceName);
      	
      	if (toolbarResourceName != null)
      	{
      		insertIntoToolbar(patches, checkCollision, targetedSchema, toolbarResourceName, false);
      	}
	}
}
