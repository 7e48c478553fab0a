/*
 * Replaces the target workspace's contents with a template workspace instead of merging single
 * resources. It reports a collision unconditionally, moves regular resources between the schema
 * where the template was pushed and the saving schema, and asks for the old workspace to be
 * deleted after backup.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTWorkspaceMover;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An applier of changes made automatically. In this case a warm resource is a template workspace!
 * 
 */
class RPTEntireWorkspaceApplier extends RPTAbstractPatchApplier<Object, String>
{

	@Override
	public List<Boolean> alreadyContainsResource(String userName, boolean isUser, List<RPTWorkspacePatch<Object, String>> patches, 
			List<String> warmResourceNames, String backupWorkspaceName)
	{
		//Workspace
		List<Boolean> workspacesCollisions = new ArrayList<Boolean>();
		// Exactly one entry is returned whatever the patches hold, so callers always see the
		// workspace as already present.
		workspacesCollisions.add(Boolean.TRUE); // This is a fake

		return workspacesCollisions;
	}

	public void applyPatch(String userName, boolean isUser, List<String> warmResourceNames,
			List<RPTWorkspacePatch<Object, String>> patches, RPTApplyingContext context, String backupWorkspaceName)
	{
		IDirectoryResourceSchema schemaToListForSaving = getSchemaToListForSaving(userName, isUser, backupWorkspaceName);

		// The first warm resource name is the push place; an empty list throws
		// IndexOutOfBoundsException here.
		IDirectoryResourceSchema schemaToListAt = getSchemaToPush(userName, isUser, warmResourceNames.get(0), backupWorkspaceName);

		// The patch list resource is not moved
		Set<String> exceptions = new HashSet<String>();
		exceptions.add("__patchlist");

		RPTWorkspaceMover.moveRegularResourcesPermanently(
			schemaToListAt,
			schemaToListForSaving,
			true,
			exceptions
		);
	}
	
	public boolean shouldDeleteWorkspaceAfterBackuping(String userName, boolean isUser, List<String> warmResourceNames,
			List<RPTWorkspacePatch<?,?>> patches, RPTApplyingContext context, String backupWorkspaceName)
	{
		// Overrides the base default of false so the replaced workspace is removed once it has
		// been backed up.
		return true;
	}
}
