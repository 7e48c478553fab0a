/*
 * Base for patch appliers that supplies no-op defaults and picks directory schemas for either a
 * user or a group install target. Each schema helper asks the RPTSharingSchemaProvider singleton,
 * taking the user variant when isUser is true and the group variant otherwise. Subclasses call
 * handleError to report a patch that could not be applied in a modal error dialog.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.List;

import javax.swing.JOptionPane;

public abstract class RPTAbstractPatchApplier<ComponentClass, Identifier> implements IRPTPatchApplier<ComponentClass, Identifier>
{
	/**
	 * Does nothing by default; subclasses may override it.
	 */
	public void reset()
	{
	}
	
	public boolean shouldDeleteWorkspaceAfterBackuping(String userName, boolean isUser, List<String> warmResourceNames,
			List<RPTWorkspacePatch<?, ?>> patches, RPTApplyingContext context, String backupWorkspaceName)
	{
		// By default the backed-up workspace is kept; RPTEntireWorkspaceApplier returns true
		// instead.
		return false;
	}
	
	protected IDirectoryResourceSchema getSchemaToList(String userName, boolean isUser, String workspaceName)
	{
		return isUser ?
			RPTSharingSchemaProvider.getInstance().getSchemaNameToList(userName, workspaceName) :
			RPTSharingSchemaProvider.getInstance().getSchemaToListGroup(userName, workspaceName);
	}
	
	/**
	 * Same as getSchemaToList for users; only the group branch uses a separate saving schema.
	 */
	protected IDirectoryResourceSchema getSchemaToListForSaving(String userName, boolean isUser, String workspaceName)
	{
		return isUser ?
			RPTSharingSchemaProvider.getInstance().getSchemaNameToList(userName, workspaceName) :
			RPTSharingSchemaProvider.getInstance().getSchemaToListGroupForSaving(userName, workspaceName);
	}
	
	protected IDirectoryResourceSchema getSchemaToPush(String userName, boolean isUser, String place, String workspaceName)
	{
		return isUser ?
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(userName, place, workspaceName) :
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatchToGroup(userName, place, workspaceName);
	}
	
	protected void handleError(RPTWorkspacePatch<?, ?> patch, String message)
	{
		handleError(patch.getUserFriendlyName(), message);
	}
	
	protected void handleError(String resourceName, String message)
	{
		// There is no parent component; for resource 'Bar' and message 'x' the text is "Could not
		// apply workspace update 'Bar': x.", and with a null message just "Could not apply
		// workspace update 'Bar'.".
		JOptionPane.showMessageDialog(
			null,
			"Could not apply workspace update '" + resourceName + "'" + (message!=null ? ": " + message + "." : "."),
			"Error",
			JOptionPane.ERROR_MESSAGE
		);
	}
}
