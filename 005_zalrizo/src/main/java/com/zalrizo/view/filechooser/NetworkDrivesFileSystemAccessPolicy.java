package com.zalrizo.view.filechooser;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashSet;

/**
 * Allows only paths that start with a network drive; it always reports that something is denied.
 */
public class NetworkDrivesFileSystemAccessPolicy implements IFileSystemAccessPolicy {

	public String[] getAdjustedPaths(String[] paths) {
		HashSet<String> adjusted = new HashSet<String>();		
		for (String path : paths) {
			// The sets drop duplicates and do not keep input order.
			if (isAllowedPath(path)) {
				adjusted.add(path);
			}
		}		
		// Remove paths that lie under another allowed path
		HashSet<String> output = new HashSet<String>(adjusted);
		for (String pathA : adjusted) {
			for (String pathB : adjusted) {
				// A path is dropped when it lies under another allowed path, at a separator. For example, with
				// \\srv\share and \\srv\share\sub, only \\srv\share is kept.
				if (!pathA.equals(pathB) && pathA.startsWith(pathB)
						&& (pathB.endsWith("\\") || pathB.endsWith("/")
							|| pathA.charAt(pathB.length()) == '\\' || pathA.charAt(pathB.length()) == '/')) {
					output.remove(pathA);
				}
			}
		}
		return output.toArray(new String[output.size()]);
	}

	public boolean isAllowedPath(String path) {
		for (String root : UtilityFunctions.getNetworkDrives()) {
			if (path.startsWith(root)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAnyDenied() {
		return true;
	}

	public boolean isEverythingForbidden() {
		// With no network drives, nothing at all is allowed.
		return UtilityFunctions.getNetworkDrives().length == 0;
	}

	public void setEntityType(FileSystemAccess.EntityType entityType) {
		// Directly does not depend on the entity type
	}

	public void setAccessType(FileSystemAccess.AccessType accessType) {
		// Directly does not depend on the access type
	}
}
