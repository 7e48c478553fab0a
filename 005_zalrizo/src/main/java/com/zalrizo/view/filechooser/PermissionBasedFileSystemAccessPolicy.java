/*
 * Access policy that looks up a permission from the current entity and access type and passes each
 * query to it. Both types start as null and are changed through the setters. When the lookup gives
 * no permission, the policy places no limits: every path is allowed, adjusted paths come back
 * unchanged, and nothing is denied or forbidden.
 */
package com.zalrizo.view.filechooser;

import com.zalrizo.security.permissions.FileSystemAccess;

public class PermissionBasedFileSystemAccessPolicy implements IFileSystemAccessPolicy {

	private FileSystemAccess.EntityType entityType = null;
	private FileSystemAccess.AccessType accessType = null;
	
	public void setEntityType(FileSystemAccess.EntityType entityType) {
		this.entityType = entityType;
	}
	
	public void setAccessType(FileSystemAccess.AccessType accessType) {
		this.accessType = accessType;
	}

	/**
	 * The permission is looked up again on every query, so a setter call takes effect on the next
	 * query with no other step.
	 */
	private FileSystemAccess getCurrentPermission() {
		return FileSystemAccess.getPermission(entityType, accessType);
	}
	
	public String[] getAdjustedPaths(String[] paths) {
		FileSystemAccess fileSystemAccess = getCurrentPermission();
		// The input array itself is returned, not a copy.
		if (fileSystemAccess == null) {
			return paths;
		}
		return fileSystemAccess.getAdjustedPaths(paths);
	}

	public boolean isAllowedPath(String path) {
		FileSystemAccess fileSystemAccess = getCurrentPermission();
		if (fileSystemAccess == null) {
			return true;
		}
		return fileSystemAccess.isAllowedPath(path);
	}
	
	public boolean isAnyDenied() {
		FileSystemAccess fileSystemAccess = getCurrentPermission();
		if (fileSystemAccess == null) {
			return false;
		}
		return fileSystemAccess.isAnyDenied();
	}
	
	public boolean isEverythingForbidden() {
		FileSystemAccess fileSystemAccess = getCurrentPermission();
		if (fileSystemAccess == null) {
			return false;
		}
		return fileSystemAccess.isEverythingForbidden();
	}
}
