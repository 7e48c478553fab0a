package com.zalrizo.view.filechooser;

import com.zalrizo.security.permissions.FileSystemAccess;

/**
 * Decides which paths the file chooser may list or accept. Callers shown here pass canonical paths
 * to isAllowedPath.
 */
public interface IFileSystemAccessPolicy {

	/**
	 * Returns if all access is forbidden.
	 */
	boolean isEverythingForbidden();
	
	/**
	 * Returns if any path under any permitted root is forbidden
	 */
	boolean isAnyDenied();

	/**
	 * Returns if the access to the given absolute path is allowed or not.
	 */
	boolean isAllowedPath(String path);

	/**
	 * Adjusts the given list of paths using the policy of the access filter.
	 */
	String[] getAdjustedPaths(String[] paths);
	
	/**
	 * Sets entity type.
	 */
	void setEntityType(FileSystemAccess.EntityType entityType);
	
	/**
	 * Sets access type.
	 */
	void setAccessType(FileSystemAccess.AccessType accessType);
}
