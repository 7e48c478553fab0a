/*
 * A file system permission with a permit flag and a comma-separated exceptFor list. permit true
 * allows every path except those listed; permit false allows only the listed paths and their
 * parent folders. Before comparison, paths get backslashes, lose one trailing slash and are
 * lowercased. A listed path covers itself and everything below it. getPermission looks up the
 * current user's grant, and merging folds another grant into this one.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.security.SecurityService;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

public class FileSystemAccess extends BasePermission {
	public static final String PERMIT_PARAM_ID = "permit";
	public static final String EXCEPT_FOR_PARAM_ID = "exceptFor";
	
	public static final String SEPARATOR = ",";
	
	public static final String PERMISSION_ID = "FileSystemAccess";

	/**
	 * The kinds of files the access is granted for.
	 */
	public static enum EntityType {
		template, window, report, exportReport, tradeEntity, desktopAction
	}

	/**
	 * The ways a file is accessed.
	 */
	public static enum AccessType {
		Open, Save, Custom
	}

	/**
	 * Returns the file system access granted to the current user of the process for the kind of
	 * files and the way of access: the permission "FileSystemAccess.&lt;entity&gt;.&lt;access&gt;",
	 * e.g. "FileSystemAccess.template.Open". Null means that no such permission restricts the
	 * access.
	 */
	public static FileSystemAccess getPermission(EntityType entityType, AccessType accessType) {
		// A grant of another class also gives null.
		BasePermission permission = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(),
				GlobalSystem.getProcessType(), PERMISSION_ID + "." + entityType + "." + accessType);
		return permission instanceof FileSystemAccess ? (FileSystemAccess) permission : null;
	}

	public FileSystemAccess(final String appName, final String id, final IParameterContainer parameters) {
		super(appName, id, parameters);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.BasePermission#merging(com.zalrizo.security.permissions.BasePermission)
	 */
	public void merging(final BasePermission permission) {
		if (equalsByName(permission)) {
			boolean thisPermit;
			String thisExceptFor;
			// A missing permit flag counts as permit true with an empty list, which allows
			// everything.
			final Boolean thisPermitObject = (Boolean)getParameters().getParameterValue(PERMIT_PARAM_ID);
			if (thisPermitObject != null) {
				thisPermit = thisPermitObject.booleanValue();			
				thisExceptFor = (String)getParameters().getParameterValue(EXCEPT_FOR_PARAM_ID);
				thisExceptFor = thisExceptFor == null ? "" : thisExceptFor;
			}
			else {
				//Set values by default.
				thisPermit = true;
				thisExceptFor = "";
			}
			
			boolean thatPermit;
			String thatExceptFor;
			final Boolean thatPermitObject = (Boolean)permission.getParameters().getParameterValue(PERMIT_PARAM_ID);
			if (thatPermitObject != null) {
				thatPermit = thatPermitObject.booleanValue();			
				thatExceptFor = (String)permission.getParameters().getParameterValue(EXCEPT_FOR_PARAM_ID);
				thatExceptFor = thatExceptFor == null ? "" : thatExceptFor;
			}
			else {
				//Set values by default.
				thatPermit = true;
				thatExceptFor = "";
			}
			
			// With equal modes the lists are joined without exact duplicates, e.g. "c:\a" and
			// "c:\a,c:\b" give "c:\a,c:\b".
			if (thisPermit == thatPermit) {
				thisExceptFor = mergeExceptions(thisExceptFor, thatExceptFor);
			}
			else {
				// With different modes the result is deny-list mode. Each denied entry that lies
				// at or under an allowed entry is dropped, e.g. denied "c:\data\tmp" with allowed
				// "c:\data" leaves nothing denied.
				if (thisPermit) { 
					//thisPermit == true, thatPermit == false.
					thisExceptFor = mergeDifferentExceptions(thisExceptFor, thatExceptFor);
				}
				else { 
					//thisPermit == false, thatPermit == true.
					thisExceptFor = mergeDifferentExceptions(thatExceptFor, thisExceptFor);
				}
				thisPermit = true;
			}
			// The result replaces this permission's values in place; the other permission is only
			// read.
			getParameters().setParameterValue(PERMIT_PARAM_ID, thisPermit);
			getParameters().setParameterValue(EXCEPT_FOR_PARAM_ID, thisExceptFor);
		}
	}
			
	public boolean isAllowedPath(String aPath) {
		final Boolean permitObject = (Boolean)getParameters().getParameterValue(PERMIT_PARAM_ID);
		if (permitObject != null) {
			
			boolean permit;
			permit = permitObject.booleanValue();			
			String exceptFor;
			exceptFor = (String)getParameters().getParameterValue(EXCEPT_FOR_PARAM_ID);
			exceptFor = exceptFor == null ? "" : exceptFor;

			// After the default above, exceptFor is never null, so only a blank list skips the
			// loop and returns the mode.
			if (exceptFor != null && exceptFor.trim().length() > 0) {						
				aPath = preparePath(aPath);				
				final String[] exceptForArray = exceptFor.split(SEPARATOR);
				for (String path : exceptForArray) {
					path = preparePath(path);
					
					//Sub-path check.
					if (isSubPath(path, aPath)) {
						// A listed path or anything below it flips the mode: denied in deny-list
						// mode, allowed in allow-only mode.
						return !permit;
					}
					
					if (permit == false) {
						// In allow-only mode each ancestor of a listed path is also allowed, e.g.
						// listed "c:\data\in" also allows "c:" and "c:\data".
						final String[] subPaths = getSubPaths(path, "\\\\", "\\");						
						for (String subPath : subPaths) {
							if (isEqualPaths(subPath, aPath)) {
								return !permit;
							}
						}
					}
				}
			}
			return permit;
		}
		// With no permit flag everything is allowed.
		return true;
	}

	/**
	 * True when nothing is allowed: allow-only mode with no allowed path.
	 */
	public boolean isEverythingForbidden() {
		final Boolean permitObject = (Boolean)getParameters().getParameterValue(PERMIT_PARAM_ID);
		final String exceptFor = (String)getParameters().getParameterValue(EXCEPT_FOR_PARAM_ID);
		return permitObject != null && !permitObject.booleanValue()
				&& (exceptFor == null || exceptFor.trim().length() == 0);
	}

	/**
	 * Adjusts the roots a file chooser shows: when everything is allowed except some paths, the
	 * roots that are not denied; when only some paths are allowed, those of them that lie under one
	 * of the roots.
	 */
	public String[] getAdjustedPaths(String[] paths) {
		final Boolean permitObject = (Boolean)getParameters().getParameterValue(PERMIT_PARAM_ID);
		final ArrayList<String> result = new ArrayList<String>();
		// Deny-list mode keeps each non-empty root that is allowed itself. A root under a denied
		// path is dropped, but a root that only contains a denied path is kept.
		if (permitObject == null || permitObject.booleanValue()) {
			for (String path : paths) {
				if (path.length() > 0 && isAllowedPath(path)) {
					result.add(path);
				}
			}
		} else {
			final String exceptFor = (String)getParameters().getParameterValue(EXCEPT_FOR_PARAM_ID);
			if (exceptFor != null && exceptFor.trim().length() > 0) {
				// Allow-only mode returns each allowed entry, as written, that lies at or under
				// some non-empty root. For example, root "c:\" and allowed "c:\data" give
				// "c:\data".
				for (String allowed : exceptFor.split(SEPARATOR)) {
					for (String path : paths) {
						if (path.length() > 0 && isSubPath(preparePath(path), preparePath(allowed))) {
							result.add(allowed);
							break;
						}
					}
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}

	protected boolean isSubPath(final String subPath, final String aPath) {
		final int pathLength = aPath.length();
		final int subPathLength = subPath.length();							
		// The prefix must end at a backslash, so both paths must already be prepared. With subPath
		// "c:\data", "c:\data\x" matches and "c:\database" does not.
		if (pathLength >= subPathLength && aPath.startsWith(subPath)) {								
			//Check for equal paths or correct sub-path.								
			if (pathLength == subPathLength || 
					(pathLength > subPathLength && 
					aPath.charAt(subPath.length()) == '\\')) {
				
				return true;							
			}
		}
		return false;
	}
	
	protected String preparePath(String path) {
		// After this, "C:/Data/" and "c:\data" compare equal.
		path = path.replaceAll("/", "\\\\");
		path = removeLastSlash(path);
		path = path.toLowerCase();
		return path;
	}
	
	protected boolean isEqualPaths(final String subPath, final String aPath) {
		return aPath.equals(subPath);
	}
	
	protected String removeLastSlash(String path) {
		// Removes at most one trailing slash. An empty path throws StringIndexOutOfBoundsException
		// because charAt(-1) is read.
		if (path.charAt(path.length() - 1) == '\\' || path.charAt(path.length() - 1) == '/') {
			path = path.substring(0, path.length() - 1);
		}		
		return path;
	}
		
	protected String[] getSubPaths(final String path, final String separator, final String slash) {
		// Builds each prefix of the path at separator boundaries, joined with slash. For example,
		// "c:\a\b" gives "c:", "c:\a" and "c:\a\b".
		final String[] sub = path.split(separator);
		
		final String[] subPaths = new String[sub.length];
		
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < sub.length; i++) {
			builder.append(sub[i]);
			subPaths[i] = builder.toString();									
			builder.append(slash);
		}
		return subPaths;
	}
	
	/**
	 * false only when the permission allows everything: no permit flag, or deny-list mode with a
	 * blank list. Allow-only mode always gives true.
	 */
	public boolean isAnyDenied() {
		boolean permit;
		String exceptFor;		
		final Boolean permitObject = (Boolean)getParameters().getParameterValue(PERMIT_PARAM_ID);
		if (permitObject != null) {
			permit = permitObject.booleanValue();			
			exceptFor = (String)getParameters().getParameterValue(EXCEPT_FOR_PARAM_ID);
			exceptFor = exceptFor == null ? "" : exceptFor;
		}
		else {
			//Set values by default.
			permit = true;
			exceptFor = "";
		}

		boolean resultValue = false;
		if (permit) {
			if (exceptFor.trim().length() == 0) {
				resultValue = false;
			}
			else {
				resultValue = true;
			}
		}
		else {
			resultValue = true;
		}
		return resultValue;
	}
	
	protected String mergeExceptions(final String ex1, final String ex2) {
		// "".split gives one empty entry, and empty entries are skipped below, so "" merged with
		// "c:\a" gives "c:\a".
		final String mergedArray[] = mergeArrays(ex1.split(SEPARATOR), ex2.split(SEPARATOR));
		final StringBuffer mergedEx = new StringBuffer();			
		for (final String value : mergedArray) {
			if (value.length() == 0) {
				continue;
			}
			if (mergedEx.length() > 0) {
				mergedEx.append(SEPARATOR);
			}
			mergedEx.append(value);
		}
		return mergedEx.toString();
	}
	
	/**
	 * Keeps arr1 in order, including its own duplicates, then appends arr2 entries not already
	 * present. The comparison is exact, without normalizing the paths.
	 */
	protected String[] mergeArrays(final String[] arr1, final String[] arr2) {
		final ArrayList<String> mergedArray = new ArrayList<String>();
		for (int i = 0; i < arr1.length; i++) {
			mergedArray.add(arr1[i]);
		}
		for (int i = 0; i < arr2.length; i++) {
			if (mergedArray.contains(arr2[i]) == false) {
				mergedArray.add(arr2[i]);
			}
		}
		return mergedArray.toArray(new String[mergedArray.size()]);
	}
	
	protected String mergeDifferentExceptions(final String exDenied, final String exAllowed) {
		final String[] deniedArray = exDenied.split(SEPARATOR);
		final String[] allowedArray = exAllowed.split(SEPARATOR);
		
		final ArrayList<String> merged = new ArrayList<String>();
		for (final String denied : deniedArray) {
			// preparePath lowercases both sides again; the text kept is the denied entry as
			// written.
			final String den = denied.toLowerCase();
			boolean add = true;
			for (final String allowed : allowedArray) {				
				// Both entries are normalized the same way, and an allowed entry covers a denied
				// one only up to a separator. Empty entries cover nothing.
				if (allowed.length() > 0 && den.length() > 0
						&& isSubPath(preparePath(allowed), preparePath(den))) {					
					//Don't add this file to "merged".
					add = false;
					break;
				}
			}
			if (add) {
				//Keep denied path not covered by an allowed one.
				merged.add(denied);
			}
		}

		final StringBuffer mergedEx = new StringBuffer();
		for (final String value : merged) {
			if (mergedEx.length() > 0) {
				mergedEx.append(SEPARATOR);
			}
			mergedEx.append(value);
		}
		return mergedEx.toString();
		
	}
}
