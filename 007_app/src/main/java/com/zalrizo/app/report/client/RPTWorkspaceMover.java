/*
 * Backs up, restores, renames, copies and deletes workspaces by moving their resources between
 * directory schemas. It keeps one ResourceBackupInfo with the order of backup versions for each
 * workspace and writes it to an XML resource. Each workspace and each backup version has two
 * sides: patch data, reached through RPTSharingSchemaProvider and moved by transferPatches, and
 * regular resources, reached through schemas from RPTWorkspaceResourceSchemaFactory and moved by
 * moveRegularResourcesWithOptions. Public operations change the patch side first, then the regular
 * side, then update the version order and call saveBackupInfo. Reading the order through
 * getBackupVersionOrder also drops versions whose frames can no longer be listed.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.workspacesharing.RPTSharingSchemaProvider;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatchList;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.backup.IResourceBackupVersion;
import com.zalrizo.util.resourceloader.backup.ResourceBackupInfo;
import com.zalrizo.util.resourceloader.backup.ResourceBackupUtils;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.util.resourceloader.directory.IXmlConfigurableSchema;
import com.zalrizo.util.resourceloader.directory.XmlConfigurableSchema;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * <p>
 * Allows to move workspaces around.
 * </p>
 */
public class RPTWorkspaceMover {
	
	/**
	 * Factory schema that createBackupSchema uses for the regular resources of a backup version;
	 * the VERSION variable picks the version.
	 */
	private static final String generalBackupSchemaName = "GeneralBackup";
	
	/**
	 * Passed to both ResourceBackupInfo constructors together with the workspace type.
	 */
	private static final String[] backupVersionPrefixes = 
		new String[] {
			"A",
			"B",
			"C"
	};

	/**
	 * Version id of a scratch backup version. bringBackupVersion parks the version being restored
	 * there while the current workspace is backed up.
	 */
	private static final String tempName = "TMP";
	
	/**
	 * The constructor combines this with the user through SecurityUtilities to name the resource
	 * that stores the version order between sessions.
	 */
	private final static String backupInfoFileName = "WorkspaceBackupInfo.xml";
	
	/**
	 * getBackupVersionSchema and createBackupSchema set this schema variable to a backup version
	 * id, which points the schema at that version's directory.
	 */
	private static final String versionVariableName = "VERSION";
	
	//Server alerts are not backed up or restored within workspaces.
	private static final String[] excludedResourceTypes = new String[]{
		"server alert"
	};

	/**
	 * Entity type given to ResourceBackupInfo.
	 */
	private static final String workspaceType = "workspace";
	
	/**
	 * In-memory version order for every workspace; changes last only until saveBackupInfo writes
	 * them out.
	 */
	private ResourceBackupInfo backupInfo;
	
	/**
	 * Resolved once in the constructor and reused by every saveBackupInfo call.
	 */
	private String backupInfoResourceName;
	
	/**
	 * Created lazily by getInstance.
	 */
	private static RPTWorkspaceMover instance;
	
	/**
	 * Loads the stored version order when the info resource exists and otherwise starts an empty
	 * one. Any exception is rethrown as IllegalStateException, so getInstance throws and leaves
	 * instance null, and a later call tries again.
	 */
	private RPTWorkspaceMover() {
		backupInfoResourceName =
			SecurityUtilities.getResourceNameForUser("", backupInfoFileName);
		try {
			if (ResourceLoader.doesResourceExist(backupInfoResourceName) == true) {
				XMLData backupInfoXML =
					RPTXmlUtilityFunctions.createXmlDataFromResource(backupInfoResourceName);
				backupInfo = new ResourceBackupInfo(workspaceType, backupVersionPrefixes, backupInfoXML);
			} else {
				backupInfo = new ResourceBackupInfo(workspaceType, backupVersionPrefixes);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	/**
	 * Returns one shared mover, created on the first call and reused afterwards.
	 */
	public static RPTWorkspaceMover getInstance() {
		if (instance == null) {
			instance = new RPTWorkspaceMover();
		}
		return instance;
	}

	/**
	 * Delegates to the implementation behind RPTWorkspaceManager.
	 */
	public boolean isWorkspaceBackingUpSupported() {
		return RPTWorkspaceManager.getInstance().getManagerImpl().isWorkspaceBackupingSupported();
	}
	
	/**
	 * Public entry that always backs up with excludePreferences true. createWorkspaceBackup
	 * describes the steps and what the two flags control.
	 */
	public boolean backupWorkspace(
		String workspaceName,
		boolean removeOldResources,
		boolean removeTransientVersions) {
		return backupWorkspaceExcludingPreferences(
			workspaceName,
			removeOldResources,
			removeTransientVersions);
	}

	/**
	 * Prunes corrupted versions first, so the returned order lists only versions that still have
	 * at least one frame resource. The pruning stays in memory until the next saveBackupInfo.
	 */
	public List<IResourceBackupVersion> getBackupVersionOrder(String workspaceName) {
		removeCorruptedBackupVersions(workspaceName);
		
		return backupInfo.getVersionOrder(workspaceName);
	}

	/**
	 * Returns false without changing anything when the workspace has no usable backup version;
	 * otherwise restores the latest one through bringBackupVersion and returns its result.
	 */
	public boolean bringLatestBackupVersion(String workspaceName) {
		boolean result = false;
		
		removeCorruptedBackupVersions(workspaceName);
		
		IResourceBackupVersion versionToBringBack = backupInfo.getLatestVersion(workspaceName);
		
		if (versionToBringBack != null) {
			result = bringBackupVersion(workspaceName, versionToBringBack.getId());
		}
		
		return result;
	}
	
	/**
	 * Restores the given version into the workspace. When the manager allows backups, the current
	 * workspace first becomes a new version. The return value is only the result of the final
	 * regular-resource move; it does not reflect the patch transfers or the save.
	 */
	public boolean bringBackupVersion(String workspaceName, String versionId) {
		/*The procedure is the following:
		 * 1. Copy specified version to TMP
		 * 2. Move specified version to TMP
		 * 3. Remove version from the version order
		 * 4. Backup current workspace excluding preferences
		 * 5. Copy from TMP to the current workspace
		 * 6. Move TMP to the current workspace without versioning
		 * 7. Save changes to backup info
		 */
		copyBackupVersionPatches(workspaceName, workspaceName, versionId, tempName);
		// Moving the regular side out under its own id empties that version's directory, and the
		// version is then dropped from the order.
		moveBackupVersions(workspaceName, workspaceName, versionId, tempName);
		
		backupInfo.removeVersionFromOrder(workspaceName, versionId);
		
		// When backups are not allowed, no version of the pre-restore state is kept, and the
		// restore below replaces the workspace content.
		if (RPTWorkspaceManager.getInstance().canBackupWorkspace()) {
			backupWorkspaceExcludingPreferences(workspaceName, true, true);
		}
		
		// Brings the patches back from TMP into the workspace's push schema with the overwrite
		// flag set, so the TMP patch data is deleted once every patch was listed.
		restoreFromBackupVersion(workspaceName, tempName, workspaceName);
		
		// TMP's regular resources overwrite those of the workspace; TMP is never added to the
		// version order, so the info needs no change for it.
		boolean movingResult =
			moveBackupToWorkspace(
				workspaceName,
				tempName,
				workspaceName);
		
		// Persists both the removal of the restored id and any version added by the backup above.
		saveBackupInfo();
		
		logBackupVersionOrder(workspaceName);

		return movingResult;
	}

	/**
	 * Works in three stages. Every backup version is moved from the old name to the new one, then
	 * the version order is renamed and saved once, and then the workspace's patch data and regular
	 * resources move. When the old name has no version order, the backup info is left unchanged
	 * and only the workspace itself moves.
	 */
	public void renameWorkspace(final String oldWorkspaceName, final String newWorkspaceName) {
		//Workspace versions
		//It is better to do all real movements first and then create one container update
		List backupVersions = getBackupVersionOrder(oldWorkspaceName);
		if (backupVersions != null) {
			Iterator versionsIterator = backupVersions.iterator();
			while (versionsIterator.hasNext() == true) {
				IResourceBackupVersion nextBackupVersion =
					(IResourceBackupVersion) versionsIterator.next();

				//Mirror backup version directory schema
				mirrorBackupVersion(oldWorkspaceName, newWorkspaceName, nextBackupVersion.getId());
				//Move resources out of the old backup version directory
				moveBackupVersion(oldWorkspaceName, newWorkspaceName, nextBackupVersion.getId());
			}
			// Runs after all versions have moved, so the record is renamed once and points at
			// directories that already exist under the new name.
			backupInfo.changeNameForEntityRecord(oldWorkspaceName, newWorkspaceName);
			saveBackupInfo();
			logBackupVersionOrder(newWorkspaceName);
		}
		
		//Move workspace data, which resides in another "directory schema"
		moveWorkspaceData(oldWorkspaceName, newWorkspaceName);
		
		//Move resources of the old workspace directory to the new one
		moveWorkspaceResources(oldWorkspaceName, newWorkspaceName);
	}

	/**
	 * Public wrapper with no rename set. Patches and server alerts are always left out in addition
	 * to resourceTypesToExclude, which may be null.
	 */
	public static boolean moveRegularResourcesPermanently(
		IDirectoryResourceSchema fromSchema,
		IDirectoryResourceSchema toSchema,
		boolean overwrite,
		final Set<String> resourceTypesToExclude) {
		return moveRegularResources(fromSchema, toSchema, overwrite, resourceTypesToExclude, null);
	}
	
	/**
	 * Same move path with overwrite false and an optional set of types to rename.
	 */
	public static void copyWorkspace(
		IDirectoryResourceSchema fromSchema,
		IDirectoryResourceSchema toSchema,
		Set<String> typesToExclude,
		Set<String> typesToRename) {
		moveRegularResources(
			fromSchema,
			toSchema,
			false,
			typesToExclude,
			typesToRename);
	}

	/**
	 * Copies the workspace, then registers newWorkspaceName as a recent entity linked to
	 * previousWorkspaceName under the manager's general schema. copyWorkspace returns nothing, so
	 * the registration runs whatever the copy did.
	 */
	public static void copyWorkspaceAndMakeRecent(
		IDirectoryResourceSchema fromSchema,
		IDirectoryResourceSchema toSchema,
		String previousWorkspaceName,
		String newWorkspaceName,
		Set<String> typesToExclude,
		Set<String> typesToRename) {
		copyWorkspace(
			fromSchema,
			toSchema,
			typesToExclude,
			typesToRename);
		RPTWorkspaceRecentEntityManager.getInstance().registerEntity(
			previousWorkspaceName,
			RPTWorkspaceManager.class,
			newWorkspaceName,
			RPTWorkspaceManager.getInstance().getGeneralSchemaName());
	}

	/**
	 * Lists the resources of every type of the workspace schema except patches and hands the lists
	 * to ResourceBackupUtils. When listing a type fails, the failure is logged and the type gets
	 * no map entry but stays in the type set. Any schema that is not XML-configurable throws
	 * UnsupportedOperationException.
	 */
	public static void deleteWorkspace(String workspaceName) {
		IDirectoryResourceSchema workspaceSchema = createWorkspaceSchema(workspaceName);
		if (workspaceSchema instanceof IXmlConfigurableSchema) {
			// The loader is pointed at the workspace schema once and reused for every type.
			RPTByteWorkspaceResourceLoader resourceLoader = new RPTByteWorkspaceResourceLoader();
			resourceLoader.setResourceSchema(workspaceSchema);
			
			Set resourcesToDeleteTypes = ((IXmlConfigurableSchema) workspaceSchema).getAllResourceTypes();
			//Patches are not deleted directly
			resourcesToDeleteTypes.remove("__patch");

			Map fromStorageResourceInfos = new HashMap();
			Iterator resourceTypesIterator = resourcesToDeleteTypes.iterator();
			while (resourceTypesIterator.hasNext() == true) {
				String nextResourceType =
					(String) resourceTypesIterator.next();
				
				try {
					fromStorageResourceInfos.put(
						nextResourceType,
						resourceLoader.listResources(nextResourceType));
				} catch (DataResourceLoaderException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
			
			ResourceBackupUtils.deleteWorkspace(
				resourcesToDeleteTypes,
				fromStorageResourceInfos,
				resourceLoader,
				false);
		} else {
			throw new UnsupportedOperationException(
				"For now only schemas of type " + 
					XmlConfigurableSchema.class.getName() +
					" are supported");
		}
	}

	/**
	 * Package-level variant with excludePreferences false, so no exclusion set is built; the
	 * boolean result is dropped.
	 */
	void backupWorkspaceAndKillPreferences(
		String workspaceName,
		boolean removeOldResources,
		boolean removeTransientVersions) {
		createWorkspaceBackup(
			workspaceName,
			removeOldResources,
			removeTransientVersions,
			false);
	}

	/**
	 * A version counts as corrupted when listing its frame resources fails or returns nothing.
	 * Such versions leave the in-memory order but are not saved here. Example: with versions A and
	 * B, where B's directory holds no frame, B is logged as a warning and dropped, and A stays.
	 */
	private void removeCorruptedBackupVersions(String workspaceName) {
		List workspaceVersions = backupInfo.getVersionOrder(workspaceName);

		RPTByteWorkspaceResourceLoader resourceLoader = null;
		if ((workspaceVersions != null) &&
			(workspaceVersions.isEmpty() == false)) {
			// The loader is built only when there is at least one version to check; it is then
			// pointed at each version's schema in turn.
			resourceLoader = new RPTByteWorkspaceResourceLoader();
		}
		
		if (resourceLoader != null) {
			Iterator versionsIterator = workspaceVersions.iterator();
			while (versionsIterator.hasNext() == true) {
				IResourceBackupVersion nextVersion =
					(IResourceBackupVersion) versionsIterator.next();
				IDirectoryResourceSchema versionSchema =
					createBackupSchema(workspaceName, nextVersion.getId());
				resourceLoader.setResourceSchema(versionSchema);
				
				List frames = null;
				try {
					frames = 
						resourceLoader.listResources("frame");
				} catch (DataResourceLoaderException e) {
					GlobalSystem.getLogFacility().error().write("Exception occurred checking backup version" + nextVersion, e);
				}
				
				if ((frames == null) ||
					(frames.isEmpty() == true)) {
					GlobalSystem.getLogFacility().warning().write(
						"Backup version " + nextVersion +
						" is corrupted or removed from the file system " +
						"and will be removed from backup info container.");
					
					backupInfo.removeVersionFromOrder(workspaceName, nextVersion.getId());
				}
			}
		}
	}

	/**
	 * Fixes removeSourceResource to false.
	 */
	private static boolean moveRegularResources(
		final IDirectoryResourceSchema fromSchema,
		final IDirectoryResourceSchema toSchema,
		final boolean overwrite,
		final Set typesToExcludeSet,
		final Set typesToRename) {
		return moveRegularResourcesWithOptions(
			fromSchema,
			toSchema,
			overwrite,
			typesToExcludeSet,
			typesToRename,
			false);
	}
	
	/**
	 * Core move for regular resources. The source must be XML-configurable, and the target must be
	 * XML-configurable or null; any other combination throws UnsupportedOperationException. A null
	 * target reaches ResourceBackupUtils as a null target loader, which purgeBackupVersion and the
	 * second phase of transferPatchesWithOptions use to clear the source.
	 */
	private static boolean moveRegularResourcesWithOptions(
		final IDirectoryResourceSchema fromSchema,
		final IDirectoryResourceSchema toSchema,
		final boolean overwrite,
		final Set typesToExcludeSet,
		final Set typesToRename,
		final boolean removeSourceResource) {
		if ((fromSchema instanceof IXmlConfigurableSchema) &&
			((toSchema instanceof IXmlConfigurableSchema) ||
				(toSchema == null))) {
			RPTByteWorkspaceResourceLoader fromStorage = new RPTByteWorkspaceResourceLoader();
			fromStorage.setResourceSchema(fromSchema);
			
			RPTByteWorkspaceResourceLoader toStorage =
				null;
			if (toSchema != null) {
				toStorage = new RPTByteWorkspaceResourceLoader();
				toStorage.setResourceSchema(toSchema);
			}

			// Only the source schema supplies the types. Patches, server alerts and the caller's
			// exclusions are taken out of this set before the move.
			Set resourcesToMoveTypes = ((IXmlConfigurableSchema) fromSchema).getAllResourceTypes();
			//Patches and always excluded types are not moved
			resourcesToMoveTypes.remove("__patch");
			resourcesToMoveTypes.removeAll(Arrays.asList(excludedResourceTypes));
			//Remove excluded types
			if (typesToExcludeSet != null) {
				resourcesToMoveTypes.removeAll(typesToExcludeSet);
			}

			return ResourceBackupUtils.moveRegularResourcesPermanently(
				fromStorage,
				toStorage,
				overwrite,
				resourcesToMoveTypes,
				typesToRename,
				removeSourceResource);
		} else {
			throw new UnsupportedOperationException(
				"For now only schemas of type " + 
					XmlConfigurableSchema.class.getName() +
					" are supported");
		}
	}
	
	/**
	 * Passes excludePreferences true.
	 */
	private boolean backupWorkspaceExcludingPreferences(
		String workspaceName,
		boolean removeOldResources,
		boolean removeTransientVersions) {
		return createWorkspaceBackup(
			workspaceName,
			removeOldResources,
			removeTransientVersions,
			true);
	}

	/**
	 * removeOldResources is the overwrite flag for the patch transfer, and removeTransientVersions
	 * is the overwrite flag for the regular move. The result is true only when both the move and
	 * the save succeed.
	 */
	private boolean createWorkspaceBackup(
		String workspaceName,
		boolean removeOldResources,
		boolean removeTransientVersions,
		boolean excludePreferences) {
		/*
		 * The procedure is the following:
		 * 0. Add a new version of backup to the backup info container
		 * 1. Remove resources in this version
		 * 2. Copy workspace data into this version
		 * 3. Move workspace into this version
		 * 4. Save backup info changes
		 */

		IResourceBackupVersion newVersion = backupInfo.addOneVersionToOrder(workspaceName);
		
		// Clears whatever an earlier version left under the same id before the new content
		// arrives.
		purgeBackupVersion(workspaceName, newVersion.getId());
		
		// When removeOldResources is true and every patch was listed, the workspace patches are
		// deleted from the workspace after being copied into the version.
		copyFromBackupVersion(workspaceName, workspaceName, newVersion.getId(), removeOldResources);
		
		Set typesToExclude = null;
		// When preferences are excluded, the set holds user preferences plus the always-excluded
		// types; otherwise it stays null.
		if (excludePreferences == true) {
			typesToExclude = new HashSet();
			typesToExclude.add("user preferences");
			typesToExclude.addAll(Arrays.asList(excludedResourceTypes));
		}
		
		boolean result =
			moveWorkspaceToBackupVersion(workspaceName, workspaceName, newVersion.getId(), removeTransientVersions, typesToExclude);
		// The bitwise and keeps a false move result even when the save succeeds.
		result &= saveBackupInfo();
		
		logBackupVersionOrder(workspaceName);
		
		return result;
	}

	/**
	 * Writes the whole backup info as XML to the per-user resource. A ResourceLoaderException is
	 * logged and reported as false.
	 */
	private boolean saveBackupInfo() {
		boolean result;
		
		try {
			ResourceLoader.save(backupInfoResourceName, backupInfo.toXML().getDirectoryValue());
			result = true;
		} catch (ResourceLoaderException e) {
			GlobalSystem.getLogFacility().error().write(e);
			result = false;
		}
		
		return result;
	}

	/**
	 * Goes through getBackupVersionOrder, so logging also prunes corrupted versions of the
	 * workspace.
	 */
	private void logBackupVersionOrder(String workspaceName) {
		GlobalSystem.getLogFacility().debug().write(
			"Latest backup version order for workspace '" +
				workspaceName + "' is " +
				UtilityFunctions.listToString(getBackupVersionOrder(workspaceName), ","));
	}

	/**
	 * Transfers from the current user's patch schema of the workspace to the patch schema of the
	 * given backup version. The flag decides whether the workspace patches are deleted afterwards.
	 */
	private static void copyFromBackupVersion(
		String workspaceName,
		String backupVersionName,
		String backupVersionId,
		boolean overwriteOldResources) {
		IDirectoryResourceSchema workspacePatchSchema =
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(
				GlobalSystem.getUserTicket().getUserId(),
				null,
				workspaceName);
		IDirectoryResourceSchema backupPatchSchema =
			getBackupVersionSchema(backupVersionName, backupVersionId);
		transferPatches(
			workspacePatchSchema,
			backupPatchSchema,
			overwriteOldResources);
	}

	/**
	 * Runs in the opposite direction to copyFromBackupVersion and always deletes the version's
	 * patches after a complete copy.
	 */
	private static void restoreFromBackupVersion(
		String backupVersionName,
		String backupVersionId,
		String workspaceName) {
		IDirectoryResourceSchema backupPatchSchema =
			getBackupVersionSchema(backupVersionName, backupVersionId);
		
		IDirectoryResourceSchema workspacePatchSchema =
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(
				GlobalSystem.getUserTicket().getUserId(),
				null,
				workspaceName);
		transferPatches(
			backupPatchSchema,
			workspacePatchSchema,
			true);
	}

	/**
	 * Keeps the version id and changes only the workspace name.
	 */
	private static void moveBackupVersion(
		String oldWorkspaceName,
		String newWorkspaceName,
		String backupVersionId) {
		moveBackupVersions(
			oldWorkspaceName,
			newWorkspaceName,
			backupVersionId,
			backupVersionId);
	}

	/**
	 * Moves the regular resources of one backup version directory to another with overwrite set;
	 * copyBackupVersionPatches handles the patch side.
	 */
	private static void moveBackupVersions(
		String fromWorkspaceName,
		String toWorkspaceName,
		String fromBackupVersionId,
		String toBackupVersionId) {
		IDirectoryResourceSchema fromBackupSchema =
			createBackupSchema(fromWorkspaceName, fromBackupVersionId);
		IDirectoryResourceSchema toBackupSchema =
			createBackupSchema(toWorkspaceName, toBackupVersionId);
		moveAllResources(fromBackupSchema, toBackupSchema, true);
	}

	/**
	 * Moves the patch side of a version to the new workspace name under the same id;
	 * renameWorkspace calls it before moveBackupVersion.
	 */
	private static void mirrorBackupVersion(
		String oldWorkspaceName,
		String newWorkspaceName,
		String backupVersionId) {
		copyBackupVersionPatches(
			oldWorkspaceName,
			newWorkspaceName,
			backupVersionId,
			backupVersionId);
	}

	/**
	 * Patch transfer between two backup versions, deleting the source patches after a complete
	 * copy.
	 */
	private static void copyBackupVersionPatches(
		String fromWorkspaceName,
		String toWorkspaceName,
		String fromBackupVersionId,
		String toBackupVersionId) {
		IDirectoryResourceSchema fromBackupVersionSchema =
			getBackupVersionSchema(fromWorkspaceName, fromBackupVersionId);
		IDirectoryResourceSchema toBackupVersionSchema =
			getBackupVersionSchema(toWorkspaceName, toBackupVersionId);
		transferPatches(fromBackupVersionSchema, toBackupVersionSchema, true);
	}

	/**
	 * Moves the user's workspace patch data from the old name to the new one;
	 * moveWorkspaceResources moves the regular resources afterwards.
	 */
	private static void moveWorkspaceData(
		final String oldWorkspaceName,
		final String newWorkspaceName) {
		IDirectoryResourceSchema oldWorkspaceSchema =
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(
				GlobalSystem.getUserTicket().getUserId(),
				null,
				oldWorkspaceName);
		IDirectoryResourceSchema newWorkspaceSchema =
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(
				GlobalSystem.getUserTicket().getUserId(),
				null,
				newWorkspaceName);
		transferPatches(oldWorkspaceSchema, newWorkspaceSchema, true);
	}

	/**
	 * Moves the workspace's regular resources into the backup version. The last argument is
	 * forwarded as the rename set of moveRegularResources, with no extra exclusions.
	 */
	private static boolean moveWorkspaceToBackupVersion(
		String workspaceName,
		String backupWorkspaceName,
		String backupVersionId,
		boolean overwrite,
		Set<String> typesToRename) {
		return moveRegularResources(
			createWorkspaceSchema(workspaceName),
			createBackupSchema(backupWorkspaceName, backupVersionId),
			overwrite,
			null,
			typesToRename);
	}

	/**
	 * Moves everything except patches and server alerts from a backup version into the workspace,
	 * replacing existing resources.
	 */
	private static boolean moveBackupToWorkspace(
		String backupWorkspaceName,
		String backupVersionId,
		String workspaceName) {
		return moveAllResources(
			createBackupSchema(backupWorkspaceName, backupVersionId),
			createWorkspaceSchema(workspaceName),
			true);
	}

	//Removes all regular resources of a backup version
	private static void purgeBackupVersion(String workspaceName, String backupVersionId) {
		// A null target together with removeSourceResource true is how the move routine clears a
		// directory; patches and server alerts are not touched.
		moveRegularResourcesWithOptions(
			createBackupSchema(workspaceName, backupVersionId),
			null,
			true,
			null,
			null,
			true);
	}

	/**
	 * No exclusions are passed, but moveRegularResourcesWithOptions still leaves out patches and
	 * server alerts.
	 */
	private static boolean moveAllResources(
		IDirectoryResourceSchema fromSchema,
		IDirectoryResourceSchema toSchema,
		boolean overwrite) {
		return moveRegularResourcesPermanently(fromSchema, toSchema, overwrite, null);
	}

	/**
	 * Patch-side schema of a backup version: the sharing provider's backup push schema for the
	 * workspace, with VERSION set to the id.
	 */
	private static IDirectoryResourceSchema getBackupVersionSchema(String workspaceName, String backupVersionId) {
		IDirectoryResourceSchema result = 
			RPTSharingSchemaProvider.getInstance().getBackupSchemaNameToPushPatch(
				null,
				workspaceName);
		result.putVariable(versionVariableName, backupVersionId);
		return result;
	}

	/**
	 * Regular-side schema of a workspace, built from the manager's general schema with the
	 * workspace chosen as resource name. The factory result must implement
	 * IUserActionResourceSchema, or the cast throws ClassCastException.
	 */
	private static IDirectoryResourceSchema createWorkspaceSchema(String workspaceName) {
		IDirectoryResourceSchema result =
			RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(RPTWorkspaceManager.getInstance().getGeneralSchemaName());
		((IUserActionResourceSchema) result).setChosenResourceName(workspaceName);
		return result;
	}

	/**
	 * Same as createWorkspaceSchema but built from the backup schema, with VERSION selecting the
	 * version directory.
	 */
	private static IDirectoryResourceSchema createBackupSchema(String workspaceName, String backupVersionId) {
		IDirectoryResourceSchema result =
			RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(generalBackupSchemaName);
		((IUserActionResourceSchema) result).setChosenResourceName(workspaceName);
		result.putVariable(versionVariableName, backupVersionId);
		return result;
	}

	/**
	 * Moves the regular resources from the old workspace name to the new one, overwriting existing
	 * ones.
	 */
	private static void moveWorkspaceResources(
		final String oldWorkspaceName,
		final String newWorkspaceName) {
		IDirectoryResourceSchema oldWorkspaceSchema = createWorkspaceSchema(oldWorkspaceName);
		IDirectoryResourceSchema newWorkspaceSchema = createWorkspaceSchema(newWorkspaceName);
		moveAllResources(oldWorkspaceSchema, newWorkspaceSchema, true);
	}

	/**
	 * Fixes removeSourcePatches to false; no other method in the file calls
	 * transferPatchesWithOptions.
	 */
	private static void transferPatches(
		IDirectoryResourceSchema fromPatchSchema,
		IDirectoryResourceSchema toPatchSchema,
		boolean overwriteOldResources) {
		transferPatchesWithOptions(
			fromPatchSchema,
			toPatchSchema,
			overwriteOldResources,
			false);
	}
	
	/**
	 * Works in two phases. First, for each name in the source patch list, both schemas are pointed
	 * at that patch, its __patch resources are copied, its other regular resources are moved, and
	 * the list is then saved to the target. Second, only when overwriteOldResources is true and
	 * every listing in the first phase succeeded, the source patches, their regular resources and
	 * the source patch list are deleted. Example: with patches p1 and p2, where listing p2 fails,
	 * both go through phase one but phase two is skipped, so the transfer acts as a copy.
	 */
	private static void transferPatchesWithOptions(
		IDirectoryResourceSchema fromPatchSchema,
		IDirectoryResourceSchema toPatchSchema,
		boolean overwriteOldResources,
		boolean removeSourcePatches) {
		RPTByteWorkspaceResourceLoader resourceLoader =
			new RPTByteWorkspaceResourceLoader();
		
		RPTByteWorkspaceResourceLoader patchResourceLoader =
			null;
		// With a null target nothing is copied; the source is only read.
		if (toPatchSchema != null) {
			patchResourceLoader = new RPTByteWorkspaceResourceLoader();
		}

		RPTWorkspacePatchList workspacePatchList =
			RPTSharingWorker.getInstance().loadPatchList(fromPatchSchema);
		
		// A missing or empty patch list means no patch data is transferred or deleted.
		if ((workspacePatchList != null) &&
			(workspacePatchList.getPatchNames().size() > 0)) {
			//There is at least one patch inside list

			Map patchNamesToResourceInfos = new HashMap();
			
			boolean patchesFoundSuccessfully = true;
			Iterator patchNamesIterator = workspacePatchList.getPatchNames().iterator();
			while (patchNamesIterator.hasNext() == true) {
				String nextPatchName = (String) patchNamesIterator.next();
				//Do not forget to choose patch name!
				RPTSharingSchemaProvider.getInstance().applyPatchNameToPushSchema(fromPatchSchema, nextPatchName);
				if (toPatchSchema != null) {
					RPTSharingSchemaProvider.getInstance().applyPatchNameToPushSchema(toPatchSchema, nextPatchName);
				}

				resourceLoader.setResourceSchema(fromPatchSchema);
				if (toPatchSchema != null) {
					patchResourceLoader.setResourceSchema(toPatchSchema);
				}
				try {
					List patchResourceInfos =
						resourceLoader.listResources("__patch");
					patchNamesToResourceInfos.put(nextPatchName, patchResourceInfos);
					
					if (toPatchSchema != null) {
						Iterator resourceInfosIterator = patchResourceInfos.iterator();
						while (resourceInfosIterator.hasNext() == true) {
							IResourceInfo nextResourceInfo =
								(IResourceInfo) resourceInfosIterator.next();
							
							//Copy the patch resource, the source is removed later
							patchResourceLoader.saveResource(
								nextResourceInfo,
								resourceLoader.loadResource(nextResourceInfo).getContent());
						}
					}
				} catch (DataResourceLoaderException e) {
					GlobalSystem.getLogFacility().error().write(e);
					patchesFoundSuccessfully = false;
				}
				
				//Move patch regular resources
				Set typesToExclude = new HashSet();
				typesToExclude.add("__patchlist");
				// The patch list type is left out here because the list is written once for all
				// patches after the loop.
				moveRegularResourcesPermanently(fromPatchSchema, toPatchSchema, false, typesToExclude);
			}
			
			if (toPatchSchema != null) {
				RPTSharingWorker.getInstance().savePatchList(toPatchSchema, workspacePatchList);
			}

			if ((overwriteOldResources == true) &&
				(patchesFoundSuccessfully == true)) {
				patchNamesIterator = workspacePatchList.getPatchNames().iterator();
				while (patchNamesIterator.hasNext() == true) {
					String nextPatchName = (String) patchNamesIterator.next();
					
					//Do not forget to choose patch name!
					RPTSharingSchemaProvider.getInstance().applyPatchNameToPushSchema(fromPatchSchema, nextPatchName);
					resourceLoader.setResourceSchema(fromPatchSchema);
					try {
						List patchResourceInfos =
							resourceLoader.listResources("__patch");
						patchNamesToResourceInfos.put(nextPatchName, patchResourceInfos);
						
						Iterator resourceInfosIterator = patchResourceInfos.iterator();
						while (resourceInfosIterator.hasNext() == true) {
							IResourceInfo nextResourceInfo =
								(IResourceInfo) resourceInfosIterator.next();
							
							//Remove old patch resources
							resourceLoader.deleteResource(nextResourceInfo, removeSourcePatches);
						}
					} catch (DataResourceLoaderException e) {
						GlobalSystem.getLogFacility().error().write(e);
					}

					//Remove source regular resources for current patch
					Set typesToExclude = new HashSet();
					typesToExclude.add("__patchlist");
					moveRegularResourcesPermanently(fromPatchSchema, null, true, typesToExclude);
				}
				
				//Remove source patch list
				try {
					List patchListResourceInfos =
						resourceLoader.listResources("__patchlist");
					// Any count other than one throws IllegalStateException, which the catch below
					// does not handle, so it reaches the caller.
					if (patchListResourceInfos.size() == 1) {
						resourceLoader.deleteResource((IResourceInfo) patchListResourceInfos.get(0));
					} else {
						//It is impossible actually, let it crash
						throw new IllegalStateException("Impossible to have " + patchListResourceInfos.size() + " patchlist resources at this point.");
					}
				} catch (DataResourceLoaderException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}
	}

}
