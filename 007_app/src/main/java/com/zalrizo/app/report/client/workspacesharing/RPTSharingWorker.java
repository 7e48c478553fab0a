package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTAbstractWorkspaceManagerImpl;
import com.zalrizo.app.report.client.RPTActionManager;
import com.zalrizo.app.report.client.RPTDefaultWorkspaceManagerImpl;
import com.zalrizo.app.report.client.RPTFrameActionManager;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceLoaderRegistry;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.RPTWorkspaceMover;
import com.zalrizo.app.report.client.RPTWorkspaceResourceSchemaFactory;
import com.zalrizo.app.report.client.options.RPTUserPreferences;
import com.zalrizo.app.startupalerts.StartupAlerter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.util.resourceloader.directory.ProfileResourceSchema;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.ViewSystem;

import java.awt.Dimension;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * The superior class for accessing functions of workspace sharing mechanism.
 */
public class RPTSharingWorker {

	/**
	 * Time part of every patch name, with fields separated by '#'. generatePatchName appends a
	 * sequence number, so two pushes in the same millisecond still get distinct names.
	 */
	private static final DateFormat timestampFormat = new SimpleDateFormat("yy#MM#dd#HH#mm#ss#SSSS");
    /**
     * Name of the list of pending patch names in a patch location. pushPatch appends to it and
     * applyPatches removes applied entries from it.
     */
    private static final String PATCH_LIST_NAME = "patchlist";
	/**
	 * Lower bound for the confirmation dialog size. It is set before pack().
	 */
	private static final int DIALOG_MIN_WIDTH = 430;
	private static final int DIALOG_MIN_HEIGHT = 500;
	
	private RPTDestinationWorkspaceLister destinationLister;
	/**
	 * Incremented on every generated name and never reset.
	 */
	private int patchSequence;
	private static RPTSharingWorker instance;
    /**
     * Patches loaded by the current applyPatches run, keyed by patch name. loadPatches fills it
     * and applyPatches clears it on every exit, so the helpers that read it are only meaningful
     * during that run.
     */
    private Map<String, RPTWorkspacePatch<?, ?>> patchesByName = new HashMap<String, RPTWorkspacePatch<?, ?>>();
	
	private RPTSharingWorker() {
		destinationLister = new RPTDestinationWorkspaceLister();
	}
	
	/**
	 * Returns single instance of this class.
	 */
	public static RPTSharingWorker getInstance() {
		if(instance == null) {
			instance = new RPTSharingWorker();
		}
		return instance;
	}
	
	/**
	 * Returns the destination workspace lister of this worker.
	 */
	public RPTDestinationWorkspaceLister getDestinationWorkspaceLister() {
		return destinationLister;
	}
	
	/**
	 * Makes specified destination user or group similar to current user or group by copying
	 * current workspace over whole destination one.
	 * Creates new destination workspace if necessary.
	 * @param owner - a user name or group name that should provide workspace which will be sent.
	 * @param workspaceName - specifies what workspace will be sent.
	 * @param destination - either user name or group name
     * @param keepUserPreferences - whether current user preferences should be saved also to destination
	 */
	public void pushEntireNewWorkspace(String owner, String workspaceName, String destination, boolean keepUserPreferences) {
		// Collects step results. A failure only produces one error dialog at the end, and no step
		// is undone.
		boolean wasSuccess = true;
		boolean destinationIsUser = RPTDestinationWorkspaceLister.isUser(destination);
		// The export workspace name is used both for the saved workspace on the destination side
		// and for the status file.
		String statusFileName = RPTWorkspaceManager.getInstance().getExportWorkspaceName();
		IUserActionResourceSchema statusFileSchemaNameToList = destinationIsUser
				? RPTSharingSchemaProvider.getInstance().getSchemaNameToList(destination, statusFileName)
				: RPTSharingSchemaProvider.getInstance().getSchemaToListGroup(destination, statusFileName);
		// For the workspace open right now, the in-memory state is exported. In every other case
		// the owner's saved files are copied.
		if(owner.equals(GlobalSystem.getUserId()) && UtilityFunctions.eq(workspaceName, RPTWorkspaceManager.getInstance().getCurrentWorkspaceName())) {
	        // Turned off so the export leaves preferences out. It is re-enabled afterwards
	        // whatever the flag was.
	        if (!keepUserPreferences) {
	            ((RPTDefaultWorkspaceManagerImpl)RPTWorkspaceManager.getInstance().getManagerImpl()).enableSavingUserPreferences(false);
	        }
			// Preset mode is set only for groups with preset actions, and it is reset right after
			// the export.
			if(!destinationIsUser && RPTWorkspaceSharingUtils.doesDestinationHavePresetActions(destination)) {
				RPTActionManager.getInstance().setSavingToPresetMode(true);
				RPTFrameActionManager.getInstance().setSavingToPresetMode(true);
			}
			wasSuccess &= destinationIsUser ?
			RPTWorkspaceManager.getInstance().exportCurrentWorkspaceAndMakeRecent(
					statusFileSchemaNameToList, destination, statusFileName)
					: RPTWorkspaceManager.getInstance().exportCurrentWorkspaceToGroup(destination, 
					RPTSharingSchemaProvider.getInstance().getSchemaToListGroupForSaving(destination, statusFileName));
			// Only groups can have set preset mode above, so only groups reset it.
			if (!destinationIsUser) {
				RPTActionManager.getInstance().setSavingToPresetMode(false);
				RPTFrameActionManager.getInstance().setSavingToPresetMode(false);
			}
			((RPTDefaultWorkspaceManagerImpl)RPTWorkspaceManager.getInstance().getManagerImpl()).enableSavingUserPreferences(true);
		} else {
			IDirectoryResourceSchema schemaLoadSideWorkspace = getSchemaToLoadSideWorkspace(owner, workspaceName);
			IDirectoryResourceSchema schemaSaveSideWorkspace = getSchemaToLoadSideWorkspace(destination, workspaceName);
			// The set holds "user preferences" only when preferences are not kept. Otherwise it
			// stays null.
			Set resourcesToStay = null;
			if (!keepUserPreferences) {
				resourcesToStay = new HashSet();
				resourcesToStay.add("user preferences");
			}
			// The copy result is not checked, so in this branch wasSuccess reflects only the
			// startup alert.
			RPTWorkspaceMover.copyWorkspaceAndMakeRecent(schemaLoadSideWorkspace, schemaSaveSideWorkspace, destination, statusFileName, resourcesToStay, null);
		}
		// Only user destinations get a startup alert. Groups always count as success here.
		wasSuccess &= destinationIsUser
			? StartupAlerter.addStartupAlert(destination, GlobalSystem.getProcessType(), "Information", "New workspace",
				"New workspace has been applied to you by user " + GlobalSystem.getUserTicket().getUserId() + ".")
			: true;
        // Loads the default-workspace preferences with USER_ID pointed at the destination. The
        // cast requires the default schema to be a ProfileResourceSchema, and the loaded result is
        // discarded.
        if (!keepUserPreferences) {
            IDirectoryResourceSchema defaultSchema = RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace();
            ((ProfileResourceSchema)defaultSchema).putVariable("USER_ID", destination);
            RPTWorkspaceLoader.getInstance().loadWorkspace(defaultSchema, RPTUserPreferences.class, RPTUserPreferencesApplier.getPreferencesName());
        }
		
        if(!wasSuccess) {
			JOptionPane.showMessageDialog(null, "Error saving resources to destination workspace", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Pushes a patch to a destination - either a user name or group name
	 * based on assumption that receiver may have or may have no workspace saved on his side.
	 * If no workspace specified by receiver exists (and no user content specified), 
	 * this method forwards invocation to {@link #pushEntireNewWorkspace}.
	 * @param owner - a user name or group name that should provide workspace which will be sent.
	 * @param workspaceName - specifies what workspace will be sent.
	 * @param destination - either user name or group name
	 * @param resourceName - identifies the patch in the context of resource tree. May be non-null even if patchedContent is not specified.
	 * @param mandatory - specifies that patch should not be allowed to be manually unapplied by user.
	 * @param patch - mandatory argument (should not be null). If <tt>patchedContent</tt> is not specified,
	 * content is taken from the owner's workspace.
	 * @param patchedContent - may be <tt>null</tt>.
	 * @param patchedContentId - original identifier of user content patch applies to.
	 * @param patchedContentUserFriendlyName - user friendly name of user content patch applies to.
     * @param keepUserPreferences - whether current user preferences should be saved also to destination
	 */
	public <ComponentClass, Identifier>
        void pushPatch(String owner, String workspaceName, String destination, String resourceName, boolean mandatory,
            RPTWorkspacePatch<ComponentClass, Identifier> patch, Pair<ComponentClass, Identifier> patchedContent, 
            String patchedContentId, String patchedContentUserFriendlyName, boolean keepUserPreferences) {
		
		boolean wasSuccess = true;
		boolean destinationIsUser = RPTDestinationWorkspaceLister.isUser(destination);
		// Falls back to a full push only when no explicit content is given and the destination has
		// no workspaces. Nothing is listed as a patch in that case.
		if(patchedContent == null && getDestinationWorkspaceLister().getTakerWorkspaceNames(destination, destinationIsUser).length == 0) {
			pushEntireNewWorkspace(owner, workspaceName, destination, keepUserPreferences);
			return;
		}
        
		// The same name is used for the patch resource and for its entry in the patch list.
		String patchName = generatePatchName();
		IUserActionResourceSchema schemaNameToPushPatch = destinationIsUser
			? RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(destination, patchName, resourceName)
			: RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatchToGroup(destination, patchName, resourceName);
		
		// Explicit content keeps its own identifier. Otherwise the id string is converted to an
		// identifier of the patch's content type, and its class is recorded as String.
		if(patchedContent != null) {
			patch.setContentMetaData(patchedContent.getSecond(), patchedContentId, patchedContentUserFriendlyName);
		} else {
			// Preset mode is set here for users and groups alike. It is reset for every branch
			// after the content is saved.
			if (RPTWorkspaceSharingUtils.doesDestinationHavePresetActions(destination)) {
				RPTActionManager.getInstance().setSavingToPresetMode(true);
				RPTFrameActionManager.getInstance().setSavingToPresetMode(true);
			}
			patch.setContentMetaData(
                (Identifier)RPTWorkspaceLoaderRegistry.stringToIdentifierObject(patchedContentId, patch.getContentTypeName()),
                patchedContentId, patchedContentUserFriendlyName);
			patch.setContentIdExplicitClassName(String.class.getName());
		}
        
		patch.setMandatory(mandatory);
		String updatedPatchName = RPTWorkspaceLoader.getInstance().saveWorkspace(
			schemaNameToPushPatch, patchName, patch);
		// A null name from saveWorkspace counts as failure.
		wasSuccess = wasSuccess && updatedPatchName != null;
		// Explicit content is saved under its identifier in the same location as the patch.
		if(patchedContent != null) {
			String updatedContentName = RPTWorkspaceLoader.getInstance().saveWorkspace(
				schemaNameToPushPatch, patchedContent.getSecond(), patchedContent.getFirst());
			wasSuccess = wasSuccess && updatedContentName != null;
		} else if(owner.equals(GlobalSystem.getUserId()) && UtilityFunctions.eq(workspaceName, RPTWorkspaceManager.getInstance().getCurrentWorkspaceName())) {
            if (!keepUserPreferences) {
                ((RPTDefaultWorkspaceManagerImpl)RPTWorkspaceManager.getInstance().getManagerImpl()).enableSavingUserPreferences(false);
            }
			boolean exported = RPTWorkspaceManager.getInstance().exportCurrentWorkspace(schemaNameToPushPatch);
			wasSuccess = wasSuccess && exported;
            ((RPTDefaultWorkspaceManagerImpl)RPTWorkspaceManager.getInstance().getManagerImpl()).enableSavingUserPreferences(true);
		} else {
			IDirectoryResourceSchema schemaLoadSideWorkspace = getSchemaToLoadSideWorkspace(owner, workspaceName);
			Set resourcesToStay = null;
			if (!keepUserPreferences) {
				resourcesToStay = new HashSet();
				resourcesToStay.add("user preferences");
			}
			// The copy result is not checked.
			RPTWorkspaceMover.copyWorkspace(
				schemaLoadSideWorkspace, schemaNameToPushPatch, resourcesToStay, null);
		}
		// Reset on every path, including those that never set it.
		RPTActionManager.getInstance().setSavingToPresetMode(false);
		RPTFrameActionManager.getInstance().setSavingToPresetMode(false);
		// get, modify, and save pushed patch list
		Pair patchListLoadResult = RPTWorkspaceLoader.getInstance().loadWorkspace(
			schemaNameToPushPatch, RPTWorkspacePatchList.class, PATCH_LIST_NAME);
		// A missing patch list starts as an empty one, so the first push creates it.
		RPTWorkspacePatchList patchList = patchListLoadResult.getFirst() != null
			? (RPTWorkspacePatchList)patchListLoadResult.getFirst() : new RPTWorkspacePatchList();
		// Listed only after the patch and its content have been written.
		patchList.addPatch(patchName);
		String updatedPatchListName = RPTWorkspaceLoader.getInstance().saveWorkspace(
			schemaNameToPushPatch, PATCH_LIST_NAME, patchList);
		wasSuccess = wasSuccess && updatedPatchListName != null;
		if(!wasSuccess) {
			JOptionPane.showMessageDialog(null, "Error saving resources to destination workspace", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * The confirmation dialog is shown exactly when the destination is a user.
	 */
	public void applyPatches(String owner, boolean isUser, String destination, boolean savePrevious) {
		applyPatches(owner, isUser, destination, isUser, savePrevious);
	}
	
	/**
	 * Applies patches. Can use confirmation dialog for giving user a chance to choose.
	 * @param owner - specifies user or group from which patches come.
	 * @param isUser - true for sharing with users only (in that case destination specifies user token).
	 * <br>True should be passed even if user name is actually same as group name.
	 * @param destination - specifies user or group to which patches have been sent.
	 * @param displayConfirmation - whether the user is asked to confirm the patches to apply.
	 * @param savePrevious - specifies whether overwritten contents should be saved (moved to undo stack).
	 * */
	public void applyPatches(String owner, boolean isUser, String destination, boolean displayConfirmation, boolean savePrevious) {
		// The dialog needs initialized action managers. They are set up from the general schema
		// with destination as the chosen resource, which must be a user action schema or
		// IllegalStateException is thrown.
		if (displayConfirmation && !RPTActionManager.isInitialized()) {
			IDirectoryResourceSchema schema = RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(
				RPTWorkspaceManager.getInstance().getGeneralSchemaName());
			if (!(schema instanceof IUserActionResourceSchema)) {
				throw new IllegalStateException();
			}
			((IUserActionResourceSchema)schema).setChosenResourceName(destination);
			RPTAbstractWorkspaceManagerImpl.initializeActionManagers(schema);
		}
		RPTPatchApplier.getInstance().reset();
		// There is no patch name, so this schema is used only to read and write the patch list.
		IUserActionResourceSchema schemaNameToPushPatch = isUser ?
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(owner, null, destination) :
			RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatchToGroup(owner, null, destination);
		RPTWorkspacePatchList patchList = loadPatchList(schemaNameToPushPatch);
		// A missing or empty list means nothing to apply. The map is cleared so no patches from a
		// previous run linger.
		if(patchList == null || patchList.getPatchNames().size() <= 0) {
			patchesByName.clear();
			return;
		}
		
		// Also fills patchesByName. Patches that fail to load are left out of both and stay in the
		// patch list.
		Map<String, List<String>> patchNamesByType = loadPatches(owner, isUser, patchList, destination);
		// Drops types without an applier from the map. Their patches remain in patchesByName, so
		// they are still deleted at the end.
		reportUnknownTypes(patchNamesByType);
		if(patchNamesByType.size() == 0) {
			patchesByName.clear();
			return;
		}
		
		// Must run after unknown types are removed, so groups contain only applicable patches.
		Map<String, List<List<String>>> patchNamesByTypeGrouped = groupLinkedPatches(patchNamesByType);
		Map<String, List<Integer>> invalidGroups = new HashMap<String, List<Integer>>();
		// The resource check runs only for users. Group patches keep their overrides flags unset.
		if(isUser) {
			checkResourceConflicts(owner, isUser, patchNamesByTypeGrouped, invalidGroups, destination);
		}
		if(invalidGroups.size() > 0) {
			reportMissingResources(patchNamesByTypeGrouped, patchNamesByType, invalidGroups);
		}
		
		// Null means the dialog was not confirmed with OK. Then nothing is applied or deleted.
		Map<String, List<List<String>>> patchesToApply = displayConfirmation
			? confirmPatches(patchNamesByType) : patchNamesByTypeGrouped;
		
		if(patchesToApply == null) {
			patchesByName.clear();
			return;
		}
		boolean haveBackedUp = false;
		boolean haveStoppedPreloader = false;
		
		RPTApplyingContext applyingContext = new RPTApplyingContext();
		
		// Types are applied in the configured order. Types absent from that order are skipped.
		for(String typeToApply : RPTWorkspaceSharingConfig.getInstance().getOrderOfApplying()) {
			List<List<String>> patchesOfTypeToApply = patchesToApply.get(typeToApply);
			if(patchesOfTypeToApply == null) {
				continue;
			}
			for(List<String> patchNamesGroup : patchesOfTypeToApply) {
                // The preloader is stopped once, right before the first group. A failure is only
                // logged, and it is not restarted here.
                if (!haveStoppedPreloader) {
                    try {
                        ResourceLoader.getInstance().stopPreloaderTaskExecutor();
                    } catch (ResourceLoaderException e) {
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                    haveStoppedPreloader = true;
                }
                
				// The user's workspace is backed up at most once per run, before the first group
				// whose type is not "workspace".
				if(savePrevious && isUser && !haveBackedUp && !"workspace".equals(typeToApply)) {
					RPTWorkspaceMover.getInstance().backupWorkspace(
						destination, false, false);
					haveBackedUp = true;
				}
				
				applyPatchGroup(owner, isUser, patchNamesGroup, applyingContext, destination, savePrevious);
			}
		}
		// Deletes and unlists every patch still in patchesByName, whether or not it was applied.
		deletePatches(owner, isUser, patchesByName.keySet(), patchList, destination);
		savePatchList(schemaNameToPushPatch, patchList);
		patchesByName.clear();
	}

	/**
	 * Loads patch list from source.
	 * @param schemaNameToPushPatch - specifies source resource location.
	 */
    public RPTWorkspacePatchList loadPatchList(IDirectoryResourceSchema schemaNameToPushPatch) {
        return RPTWorkspaceLoader.getInstance().loadWorkspace(
            schemaNameToPushPatch, RPTWorkspacePatchList.class, PATCH_LIST_NAME).getFirst();
    }
    
    /**
     * Saves patch list to specified location.
     * @param schemaNameToPushPatch - specifies resource location to which patch list should be saved.
     */
    public void savePatchList(IDirectoryResourceSchema schemaNameToPushPatch, RPTWorkspacePatchList patchList) {
        RPTWorkspaceLoader.getInstance().saveWorkspace(
            schemaNameToPushPatch, PATCH_LIST_NAME, patchList);
    }
    
    /**
	 * Returns the instance of IDirectoryResourceSchema necessary to load workspace of some other user
     * @param modifier - either user id or group id.
	 * @param resourceName - name of the resource to list.
	 */
    public static IDirectoryResourceSchema getSchemaToLoadSideWorkspace(String modifier, String resourceName) {
        return RPTDestinationWorkspaceLister.isUser(modifier)
            ? RPTSharingSchemaProvider.getInstance().getSchemaNameToList(modifier, resourceName)
                    : RPTSharingSchemaProvider.getInstance().getSchemaToListGroup(modifier, resourceName);
    }
	
	/**
	 * Scans patch groups for being prerequisites to apply.
	 * For every group, {@link RPTPatchApplier#alreadyContainsResource} method is invoked,
	 * and if it returned <tt>null</tt>, the group becomes noted as "invalid".
	 */
	private void checkResourceConflicts(
		String owner, boolean isUser, Map<String, List<List<String>>> patchNamesByTypeGrouped, 
		Map<String, List<Integer>> invalidGroups, String resourceName) {
	
		// Indices are appended in ascending order per type. reportMissingResources relies on this.
		for(String type : patchNamesByTypeGrouped.keySet()) {
			List<List<String>> patchNamesOfTypeGrouped = patchNamesByTypeGrouped.get(type);
			for(int groupIndex = 0; groupIndex < patchNamesOfTypeGrouped.size(); groupIndex++) {
				List<String> patchNamesGroup = patchNamesOfTypeGrouped.get(groupIndex);
				List patches = new ArrayList();
				for(String patchName : patchNamesGroup) {
					patches.add(patchesByName.get(patchName));
				}
				// One flag per patch, in patch order. A null result marks the whole group invalid.
				List<Boolean> contains = RPTPatchApplier.getInstance().alreadyContainsResource(
					owner, isUser, patches, patchNamesGroup, resourceName);
				if(contains != null) {
					for(int i = 0; i < patches.size(); i++) {
						((RPTWorkspacePatch)patches.get(i)).setOverrides(contains.get(i));
					}
				} else {
					List<Integer> groups = invalidGroups.get(type);
					if(groups == null) {
						groups = new ArrayList<Integer>();
						invalidGroups.put(type, groups);
					}
					groups.add(groupIndex);
				}
			}
		}
	}

	/**
	 * Deletes given patches from specified resource and removes them from the patch list.
	 */
	private void deletePatches(String owner, boolean isUser, Set<String> patchNames, RPTWorkspacePatchList patchList, String resourceName) {
		Set filesToStay = new HashSet();
		// The patch list file must survive when the rest of a patch location is moved away.
		filesToStay.add("__patchlist");
		for(String patchName : patchNames) {
			IDirectoryResourceSchema patchSchema = getPatchSchema(owner, isUser, patchName, resourceName);
			RPTWorkspaceLoader.getInstance().deleteWorkspace(patchSchema, RPTWorkspacePatch.class, patchName);
			// After the patch object is deleted, the remaining resources of its location are moved
			// out permanently, except the patch list.
			RPTWorkspaceMover.moveRegularResourcesPermanently(patchSchema, null, true, filesToStay);
			patchList.removePatch(patchName);
		}
	}
	
	/**
	 * Removes unknown types from the given map in place and names their patches to the user.
	 */
	private void reportUnknownTypes(Map<String, List<String>> patchNamesByType) {
		Set<String> patchTypesUnknown = new HashSet<String>();
		for(String type : patchNamesByType.keySet()) {
			if(RPTPatchApplier.getInstance().getPatchApplier(type) == null) {
				patchTypesUnknown.add(type);
			}
		}
		if(patchTypesUnknown.size() > 0) {
			Set<String> patchObjectNames = new HashSet<String>();
			for(String type : patchTypesUnknown) {
				for(String patchName : patchNamesByType.get(type)) {
					patchObjectNames.add(patchesByName.get(patchName).getUserFriendlyName());
				}
				patchNamesByType.remove(type);
			}
			String message = "Some workspace updates cannot be applied because they contain resources of unknown type: " + patchObjectNames.toString();
			JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(message);
		}
	}
	
	private void reportMissingResources(
		Map<String, List<List<String>>> patchNamesByTypeGrouped, Map<String, List<String>> patchNamesByType, Map<String, List<Integer>> invalidGroups) {
		StringBuilder missingResources = new StringBuilder(
			"Some workspace updates cannot be applied because they are related to missing resources: ");
		Set patchObjectNames = new HashSet();
		Set<String> typesNow;
		typesNow = new HashSet<String>();
		for(String type : invalidGroups.keySet()) {
			List<List<String>> patchNamesGroups = patchNamesByTypeGrouped.get(type);
			List<Integer> indices = invalidGroups.get(type);
			int removedSoFar = 0;
			for(Integer indexOfGroupToRemove : indices) {
				// Each removal shifts later groups left by one. For example, indices [1, 3] remove
				// position 1, then position 3 - 1 = 2.
				List<String> namesGroupToRemove = patchNamesGroups.remove(indexOfGroupToRemove - removedSoFar++);
				for(String patchName : namesGroupToRemove) {
					patchObjectNames.add(patchesByName.get(patchName).getUserFriendlyName());
				}
				patchNamesByType.get(type).removeAll(namesGroupToRemove);
			}
			// Types left with no groups are dropped from both maps after the loop, so keySet is
			// not modified while iterating.
			if(patchNamesGroups.size() == 0) {
				typesNow.add(type);
			}
		}
		for(String type : typesNow) {
			patchNamesByTypeGrouped.remove(type);
			patchNamesByType.remove(type);
		}
		missingResources.append(patchObjectNames.toString());
		String missingResourcesMessage = missingResources.toString();
		JOptionPane.showMessageDialog(null, missingResourcesMessage, "Error", JOptionPane.ERROR_MESSAGE);
		GlobalSystem.getLogFacility().error().write(missingResourcesMessage);
		if(patchNamesByType.size() == 0) {
			patchesByName.clear();
			return;
		}
	}

	/**
	 * Groups mixtures of linked patches into single patch collections groups.
	 * (1) all such patch groups remain in the same order
	 * in which their "leftmost" patch elements were inserted in map entry
	 * (possibly, mixed with other patch construction groups).
	 * (2) isolated patches (with null link ids) remain singletons in the group
	 * @return new map of grouped patch names by type.
	 */
	private Map<String, List<List<String>>> groupLinkedPatches(Map<String, List<String>> patchNamesByType) {
		// Shared across all types. Patches of a later type whose link id was already grouped under
		// an earlier type produce no group.
		Set<String> linkIds = new HashSet<String>();
		Map<String, List<List<String>>> result = new HashMap<String, List<List<String>>>();
		for(String type : patchNamesByType.keySet()) {
			List<String> patchNames = patchNamesByType.get(type);
			List<List<String>> patchNamesOfTypeGrouped = new ArrayList<List<String>>();
			for(String patchName : patchNames) {
				String linkId = patchesByName.get(patchName).getLinkId();
				// The first patch with a link id gathers all patches of that type with the same
				// id, in list order. Later ones are skipped. For example, [a(L1), b, c(L1)] gives
				// [[a, c], [b]].
				if(linkId == null || !linkIds.contains(linkId)) {
					List<String> namesOfConstructionGroup = new ArrayList<String>();
					if(linkId != null) {
						for(String patchNameToGroup : patchNames) {
							if(linkId.equals(patchesByName.get(patchNameToGroup).getLinkId())) {
								namesOfConstructionGroup.add(patchNameToGroup);
							}
						}
						linkIds.add(linkId);
					} else {
						namesOfConstructionGroup.add(patchName);
					}
					patchNamesOfTypeGrouped.add(namesOfConstructionGroup);
				}
			}
			// Types that end with no groups are omitted from the result.
			if(patchNamesOfTypeGrouped.size() > 0) {
				result.put(type, patchNamesOfTypeGrouped);
			}
		}
		return result;
	}
	
	/**
	 * Applies single patch or a group of patches.
	 *
	 * @param owner - user or group id
	 *
	 * @param isUser - true for sharing with users only (in that case owner specifies owner user token).
	 * <br>True should be passed even if user name is actually same as group name.
	 *
	 * @param patchNamesGroup - not-null list of patches.
	 * @param savePrevious - specifies whether overwritten contents should be saved (moved to undo stack).
	 */
	private void applyPatchGroup(String owner, boolean isUser, List<String> patchNamesGroup, RPTApplyingContext applyingContext,
		String resourceName, boolean savePrevious) {
		List patches = new ArrayList();
		for(String patchName : patchNamesGroup) {
			// Patches are collected in the same order as their names.
			patches.add(patchesByName.get(patchName));
		}
		RPTPatchApplier.getInstance().applyPatch(owner, isUser, patchNamesGroup, patches, applyingContext, resourceName, savePrevious);
	}

	/**
	 * Loads all pushed patches.
	 * @return set of patch names grouped by patch type in map,
	 * and mutates patchesByName map of this worker to set mapping between patch name and its object.
	 */
	private Map<String, List<String>> loadPatches(String owner, boolean isUser,
		RPTWorkspacePatchList patchList, String destinationUser) {
		Map<String, List<String>> patchNamesByType = new HashMap<String, List<String>>();
		boolean haveErrors = false;
		// The per-type lists keep patch list order.
		for(String patchName : patchList.getPatchNames()) {
			Pair loadedPatch = RPTWorkspaceLoader.getInstance().loadWorkspace(
				getPatchSchema(owner, isUser, patchName, destinationUser), RPTWorkspacePatch.class, patchName);
			RPTWorkspacePatch patch = (RPTWorkspacePatch)loadedPatch.getFirst();
			if(patch != null) {
				String thisPatchTypeName = patch.getContentTypeName();
				List<String> patchNamesForThisPatchType = patchNamesByType.get(thisPatchTypeName);
				if(patchNamesForThisPatchType == null) {
					patchNamesForThisPatchType = new ArrayList<String>();
					patchNamesByType.put(thisPatchTypeName, patchNamesForThisPatchType);
				}
				patchNamesForThisPatchType.add(patchName);
				patchesByName.put(patchName, patch);
			} else {
				haveErrors = true;
				GlobalSystem.getLogFacility().error().write(
					"Could not load pushed patch '" + patchName + "'");
			}
		}
		// One dialog covers every failed load. Details are logged per patch.
		if(haveErrors) {
			JOptionPane.showMessageDialog(null, "Could not load some available workspace updates due to malformed file structure.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		return patchNamesByType;
	}
	
	/**
	 * Returns the schema of a pushed patch for a user or a group.
	 */
	private IDirectoryResourceSchema getPatchSchema(String owner, boolean isUser, String patchName, String destination) {
		return isUser ? RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatch(owner, patchName, destination)
			: RPTSharingSchemaProvider.getInstance().getSchemaNameToPushPatchToGroup(owner, patchName, destination);
	}
	
	private Map<String, List<List<String>>> confirmPatches(Map<String, List<String>> patchNamesForGivenPatchType) {
		Map<String, List<List<String>>> result;
		RPTVConfirmPatchesDialog dialog = new RPTVConfirmPatchesDialog(VFrame.getTopmostFrame());
		dialog.setIconImage(ViewSystem.getApplicationLogoImage());
		// The minimum size is set before pack() and setPatches.
		dialog.setMinimumSize(new Dimension(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT));
		dialog.pack();
		dialog.setPatches(patchNamesForGivenPatchType, patchesByName);

		if(dialog.showModal() == JOptionPane.OK_OPTION) {
			result = dialog.getAcceptedPatches();
		} else {
			result = null;
		}
		// Disposed whether the dialog was accepted or not.
		dialog.dispose();
		return result;
	}
	
	private String generatePatchName() {
		Date currentDate = new Date();
		patchSequence++;
		// Timestamp, then "#", then the sequence number, e.g. "...#7" for the seventh name from
		// this instance.
		return timestampFormat.format(currentDate) + "#" + patchSequence;
	}
}
