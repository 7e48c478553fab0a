package com.zalrizo.app.report.client.workspacesharing;

import java.util.List;

/**
 * Responsible for all operations needed to apply a set of patches on the destination workspace.
 */
interface IRPTPatchApplier <ComponentClass, Identifier> {

	/**
	 * This method checks whether the workspace element accepting the patch
	 * (or the previous patch) contains already the element in the patch.
	 * Then if the overwriting has been approved, or if it has not been necessary,
	 * applies the patches to destination object.
	 *
	 * @param newNamesPath path in the tree view of the previous patch
	 * (or list of names specified by the user in case of root element)
	 */
	public void applyPatch(String workspaceName, boolean isLocal,
		List <String> newNamesPath, 
		List <RPTWorkspacePatch <ComponentClass, Identifier>> patches, RPTApplyingContext context,
		String sourceWorkspaceNameForCommon);

	/**
	 * Clears the state kept between calls. Run it before applying a new set of patches.
	 */
	public void reset();

	/**
	 * Detects if the resource specified within given patch exists on the given path within
	 * given workspace.
	 */
	public List <Boolean> alreadyContainsResource(
		String workspaceName,
		boolean isLocal, List <RPTWorkspacePatch <ComponentClass, Identifier>> patches,
		List <String> paths, String sourceWorkspaceNameForCommon);

	public boolean shouldDeleteWorkspaceAfterBackuping(
		String workspaceName, boolean isLocal, List <String> newNamesPath,
		List <RPTWorkspacePatch <?, ?>> patches, RPTApplyingContext context,
		String sourceWorkspaceNameForCommon
	);
}
