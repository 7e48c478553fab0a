/*
 * Base class for patch appliers that move action resources (action properties, actions and toolbar
 * buttons) between workspaces. alreadyContainsResource checks the destination frame set and
 * several action-properties registries for the patched action. registerActionPropertiesAndAction
 * copies the properties into destination registries, and for two-patch inputs it also copies the
 * action itself. insertIntoToolbar then adds the action id either to a report view's toolbar or to
 * a frame's toolbar. State kept between calls is the lazily loaded custom registry, the preset
 * flag and the pending sub-action ids of a compound button. reset clears all three and has to run
 * before a batch, because pendingSubActionIds is null until then.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTFrameViewFileNameGenerator;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.RPTWorkspaceResourceFileNameRegistry;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTMenuConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionResource;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class RPTAbstractActionApplier extends RPTAbstractPatchApplier<IActionResource, RPTActionResourceId> {

	/**
	 * Loaded lazily by getCustomActionPropertiesRegistry and dropped by reset.
	 */
	private ICustomizedActionPropertiesRegistry customActionPropertiesRegistry;
	/**
	 * Sub-action ids of the last compound button processed; when their own patches arrive later,
	 * addActionToToolPanel removes them from this set instead of inserting them again.
	 */
	private Set <String> pendingSubActionIds;
	/**
	 * Set on each call of registerActionPropertiesAndAction; when true, destination resource ids
	 * are turned into preset ids with derivePreset.
	 */
	private boolean hasPresetActions = false;

	@Override
	public void reset() {
		super.reset();
		customActionPropertiesRegistry = null;
		// A new set is created rather than clearing the old one, because the field starts out
		// null.
		pendingSubActionIds = new HashSet <String> ();

		hasPresetActions = false;
	}

	@Override
	public List <Boolean> alreadyContainsResource(String workspaceName, boolean isLocal,
			List <RPTWorkspacePatch <IActionResource, RPTActionResourceId>> patches, List <String> paths,
			String sourceWorkspaceNameForCommon) {

		// The frame id comes from the first path element of the first patch, and the single answer
		// computed below covers every patch in the list.
		String frameId =
			(String) patches.get(0).getPath().get(0).getElementId();

		// checks if destination workspace contains frame specified by given frame ID
		RPTLightFrameset parentFrameset = RPTWindowApplier.getDestFrameSetImpl(sourceWorkspaceNameForCommon,
			getSchemaToList(workspaceName, isLocal, sourceWorkspaceNameForCommon));
		// handleError is called for a missing frame set, and the following check also guards
		// against null, so without a frame set nothing is checked and the method reaches its final
		// return null.
		if (parentFrameset == null) {
			handleError(patches.get(0), "No windows found in destination workspace.");
		}
		if (parentFrameset != null && RPTWindowApplier.framesetContaisFrame(parentFrameset, frameId)) {
			// frame with given ID has been found
			String destWorkspaceName = sourceWorkspaceNameForCommon;
			boolean alreadyContains = false;

			// The patch content is loaded from the push schema of the first path so that its
			// action-properties identifier can be looked up.
			IDirectoryResourceSchema srcSchema = getSchemaToPush(workspaceName, isLocal,
				paths.get(0), sourceWorkspaceNameForCommon);

			IActionPropertiesRegistry loadedActionPropertiesRegistry =
				RPTWorkspaceLoader.getInstance().loadWorkspace(
					srcSchema, IActionPropertiesRegistry.class,
					patches.get(0).getContentId()
				).getFirst();

			if (loadedActionPropertiesRegistry != null) {
				IActionPropertiesRegistry presetsRegistry =
					RPTWorkspaceLoader.getInstance().loadWorkspace(
						RPTWorkspaceManager.getInstance().getSchemaForPresetActions(),
						IActionPropertiesRegistry.class,
						new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, true, false, null)
					).getFirst();

				String sourceFrameType = patches.get(0).getContentId().getFrameType();
				IActionPropertiesRegistry frameActionRegistry = null;

				if (sourceFrameType != null) {
					frameActionRegistry =
						RPTSharingWorker.getInstance().getDestinationWorkspaceLister().
						getFrameActionProperties(
							sourceFrameType, GlobalSystem.getUserTicket().getUserId(),
							destWorkspaceName
						);
				}

				// Only the first identifier of the loaded registry is used.
				Object actionPropertiesIdentifier =
					loadedActionPropertiesRegistry.getActionPropertiesIdentifiers()[0];

				// The action counts as already present if any of three registries holds properties
				// under the same identifier: the frame-type registry of the destination (only when
				// the source frame type is set), the custom registry, or the preset registry (when
				// it loaded).
				alreadyContains =
					(frameActionRegistry != null && frameActionRegistry.getActionProperties(
						actionPropertiesIdentifier
					) != null) || (getCustomActionPropertiesRegistry().getActionProperties(
						actionPropertiesIdentifier
					) != null) ||
					(presetsRegistry != null && presetsRegistry.getActionProperties(actionPropertiesIdentifier)
						!= null);

			} else {
				// When the content cannot be loaded, the error is reported and alreadyContains
				// stays false.
				handleError(patches.get(0), null);
			}

			// the same answer for all the elements
			List <Boolean> toRet = new ArrayList <Boolean> (2);
			// One identical flag is added per patch; for example, two patches give [true, true] or
			// [false, false].
			for (int i = 0; i < patches.size(); i ++) {
				toRet.add(Boolean.valueOf(alreadyContains));
			}

			return toRet;
		}

		return null;
	}

	protected void insertIntoToolbar(List <RPTWorkspacePatch <IActionResource, RPTActionResourceId>> patches,
			IDirectoryResourceSchema srcSchema, IDirectoryResourceSchema destSchema, String actionId, boolean insertParentItems) {

		List <RPTWorkspacePatch.PathElement> patchPath = patches.get(0).getPath();
		// A second path element whose class is the view spec interface means the button belongs to
		// a report view's toolbar; any other path goes into the frame's own toolbar.
		if (IRPTViewSpec.class.getName().equals(patchPath.get(1).getElementClass().getName())) {

			String frameId = (String) patchPath.get(0).getElementId();

			// if the action is placed within a toolbar, then it is a report - thus name of the report resources
			// must be updated
			RPTFrameViewFileNameGenerator rowTttReportViewFileNameGenerator =
				(RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance()
				.getFileNameGenerator("report view");
			// The report view and report info file name generators take the frame id as base name
			// while the view spec is loaded and saved, and they are set back to null afterwards so
			// later loads are not affected.
			rowTttReportViewFileNameGenerator.setBaseName(frameId);

			RPTFrameViewFileNameGenerator rptTttReportInfoFileNameGenerator =
				(RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance()
				.getFileNameGenerator("report info");
			rptTttReportInfoFileNameGenerator.setBaseName(frameId);

			Pair <IRPTViewSpec, String> viewSpecPair =
				RPTWorkspaceLoader.getInstance().loadWorkspace(
					srcSchema, IRPTViewSpec.class, patchPath.get(1).getElementId()
				);

			MenuSpec toolbarSpec = null;
			if (viewSpecPair.getFirst().getMenuConfigProvider() != null) {
				toolbarSpec =
					(MenuSpec) viewSpecPair.getFirst().getMenuConfigProvider().getToolBarSpec();
			}

			// A view without a toolbar gets a new empty toolbar only when parent items may be
			// inserted; otherwise the missing toolbar is reported through handleError.
			if (toolbarSpec == null) {
				if (insertParentItems) {

					toolbarSpec = new MenuSpec();
					RPTMenuConfigProvider menuConfigProvider =
						new RPTMenuConfigProvider(null, toolbarSpec, null);

					viewSpecPair.getFirst().setMenuConfigProvider(menuConfigProvider);
				} else {
					// cannot insert since no parent exists
					handleError(patches.get(0), "No toolbar to insert button into");
				}
			}

			// The view spec is saved to the destination only when addActionToToolPanel reports a
			// possible insertion.
			if (addActionToToolPanel(
				toolbarSpec, patchPath, actionId, insertParentItems, patches.get(0).getCustomInfo())) {

				RPTWorkspaceLoader.getInstance().saveWorkspace(
					destSchema, patchPath.get(1).getElementId(), viewSpecPair.getFirst()
				);
			}

			rowTttReportViewFileNameGenerator.setBaseName(null);
			rptTttReportInfoFileNameGenerator.setBaseName(null);
		} else {
			insertIntoFrameToolbar(patchPath, srcSchema, destSchema, actionId, insertParentItems, patches.get(0).getCustomInfo());
		}
	}

	protected void insertIntoFrameToolbar(
			List <RPTWorkspacePatch.PathElement> patchPath,
			IDirectoryResourceSchema srcSchema, IDirectoryResourceSchema destSchema, String actionId,
			boolean insertParentItems, IRPTCustomPatchInfo patchCustomInfo) {
		// Loads the frame spec named by the first path element; a missing frame throws
		// IllegalStateException rather than going through handleError.
		Pair <RPTPersistableFrameSpec, ?> loadedWorkspace =
			RPTWorkspaceLoader.getInstance().loadWorkspace(
				srcSchema, RPTPersistableFrameSpec.class,
				patchPath.get(0).getElementId()
			);
		if (loadedWorkspace.getFirst() != null) {
			RPTPersistableFrameSpec toSave = loadedWorkspace.getFirst();

			if (addActionToToolPanel(
					(MenuSpec) toSave.getToolbarSpec(), patchPath, actionId, insertParentItems, patchCustomInfo)) {
				// save object only if it has been really modified

				RPTWorkspaceLoader.getInstance().saveWorkspace(destSchema, patchPath.get(0).getElementId(), toSave);
			}
		} else {
			throw new IllegalStateException("Missing parent resource");
		}
	}

	/**
	 * Adds actionId under the report node and returns whether anything may have been inserted,
	 * which callers use to decide whether to save.
	 */
	protected boolean addActionToToolPanel(MenuSpec rootItem, List <RPTWorkspacePatch.PathElement> patchPath,
			String actionId, boolean insertParentItems, IRPTCustomPatchInfo patchCustomInfo) {
		// The third path element names the report node, and its id forms the one-element path
		// under which items are added.
		String reportId = (String) patchPath.get(2).getElementId();
		Object[] suppElId = new Object[] {reportId};

		boolean isInsAttempted = false; // if something has possibly been inserted

		// Example: a compound button B with items x and y puts x and y into the pending set and
		// adds them under [report, B]. When the patches for x and y arrive later, each id is only
		// removed from the set, so neither is added again directly under the report.
		if (!pendingSubActionIds.contains(actionId)) {
			if (insertParentItems) {

				// With insertParentItems, a top-level child for the report is created when no
				// existing child has that action identifier.
				boolean nodeExists = false;

				for (int i = 0; i < rootItem.getChildCount(); i ++) {
					IMenuSpec child = rootItem.getChildAt(i);
					if (child.getActionIdentifier().equals(reportId)) {
						nodeExists = true;
						break;
					}
				}
				if (!nodeExists) {
					rootItem.addChild(new MenuSpec(reportId));
				}
			}
			boolean actionAlreadyExists = hasSubAction(rootItem, suppElId, actionId);
			// The result is true here only when the action was missing and is added now.
			isInsAttempted = !actionAlreadyExists;

			if (!actionAlreadyExists) {
				rootItem.addItem(suppElId, actionId, true);
			}

		} else {
			pendingSubActionIds.remove(actionId);
			// no matter if the action already exists or not,
			// if it is in pending list, it cannot have added anything
		}

		// For a compound button, the pending set is replaced with the button's structure, and each
		// item missing under the button's path marks an insertion.
		if (patchCustomInfo instanceof RPTCompoundButtonCustomPatchInfo) {
			// actionId is a compound button
			pendingSubActionIds.clear();
			{
				String[] compBtnItems = ((RPTCompoundButtonCustomPatchInfo) patchCustomInfo).getStructure(actionId);
				Collections.addAll(pendingSubActionIds, compBtnItems);

				// The parent path is the report id followed by the button id, for example [report,
				// B].
				Object[] parentId = UtilityFunctions.uniteArrays(suppElId, new Object[] {actionId});

				for (String subActionId : compBtnItems) {

					if (!hasSubAction(rootItem, parentId, subActionId)) {
						isInsAttempted = true;
						rootItem.addItem(parentId, subActionId, true);
					}
				}
			}
		}

		return isInsAttempted;
	}

	/**
	 * Scans the sub-actions under the element path one by one, comparing identifiers with equals;
	 * when there are no sub-actions the result is false.
	 */
	private static boolean hasSubAction(IMenuSpec mnItem, Object[] elemIds, Object actionId) {
		boolean toRet = false;
		for (int r = 0; r < mnItem.getSubActionCount(elemIds); r ++) {
			if (mnItem.getSubActionIdentifierAt(elemIds, r).equals(actionId)) {
				toRet = true;
				break;
			}
		}
		return toRet;
	}

	/**
	 * Returns the action ID in case there is an application action in patches
	 */
	protected String registerActionPropertiesAndAction(final String sourceWorkspaceName, boolean isLocal,
			IDirectoryResourceSchema srcSchema, IDirectoryResourceSchema destSchema,
			List <String> currentPath, List <RPTWorkspacePatch <IActionResource, RPTActionResourceId>> patches,
			RPTApplyingContext context, String sourceWorkspaceNameForCommon) {

		// Whether the destination has preset actions decides if resource ids are turned into
		// preset ids with derivePreset.
		hasPresetActions = RPTWorkspaceSharingUtils.doesDestinationHavePresetActions(sourceWorkspaceName);

		IDirectoryResourceSchema origSrcSchema =
			getSchemaToPush(sourceWorkspaceName, isLocal, currentPath.get(0), sourceWorkspaceNameForCommon);

		// The first patch's content is loaded from the push schema of the first current path; if
		// the load fails, the error is reported and null is returned.
		Pair <IActionPropertiesRegistry, ?> loadedResources =
			RPTWorkspaceLoader.getInstance().loadWorkspace(
				origSrcSchema, IActionPropertiesRegistry.class, patches.get(0).getContentId()
			);

		if (loadedResources.getFirst() == null) {
			handleError(patches.get(0), null);
			return null;
		}

		RPTActionResourceId destResId =
			hasPresetActions ? patches.get(0).getContentId().derivePreset() : patches.get(0).getContentId();

		// Existing destination properties are read through srcSchema and extended, or a new
		// registry is started when none exists; the result is then saved to destSchema under
		// destResId.
		IActionPropertiesRegistry destPropRegistry = loadActionPropertiesRegistry(
			srcSchema, destResId
		);

		if (destPropRegistry == null) {
			destPropRegistry = new ActionPropertiesRegistry();
		}

		Object actionPropId =
			loadedResources.getFirst().getActionPropertiesIdentifiers()[0];
		IActionProperties actionProperties =
			loadedResources.getFirst().getActionProperties(actionPropId);

		// The properties are registered twice, once as ordinary properties and once as custom
		// properties.
		destPropRegistry.registerActionProperties(actionProperties);
		((ActionPropertiesRegistry) destPropRegistry).registerCustomActionProperties(actionProperties);

		RPTWorkspaceLoader.getInstance().saveWorkspace(destSchema, destResId, destPropRegistry);

		// A second patch carries the action registry. The properties are first saved into the push
		// schema of the second path. Then the action whose id matches the properties id is copied
		// into the destination action registry the same way.
		if (patches.size() == 2) {
			// this element has a dedicated action registry associated with
			IDirectoryResourceSchema srcSchemaForActions =
				getSchemaToPush(sourceWorkspaceName, isLocal, currentPath.get(1), sourceWorkspaceNameForCommon);

			RPTWorkspaceLoader.getInstance().saveWorkspace(
				srcSchemaForActions, patches.get(0).getContentId(), loadedResources.getFirst()
			);

			Pair <IActionRegistry, String> srcActionReg =
				RPTWorkspaceLoader.getInstance().loadWorkspace(
					srcSchemaForActions, IActionRegistry.class, patches.get(1).getContentId()
				);

			RPTActionResourceId destActionReg =
				hasPresetActions ? patches.get(1).getContentId().derivePreset() : patches.get(1).getContentId();

			IActionRegistry destActionRegistry =
				RPTWorkspaceLoader.getInstance().loadWorkspace(
					srcSchema, IActionRegistry.class, destActionReg
				).getFirst();

			if (destActionRegistry == null) {
				destActionRegistry = new ActionRegistry();
			}

			IAction action = srcActionReg.getFirst().getAction(actionPropId);
			destActionRegistry.registerAction(action);
			((ActionRegistry) destActionRegistry).registerCustomAction(action);

			RPTWorkspaceLoader.getInstance().saveWorkspace(destSchema, destActionReg, destActionRegistry);
		}

		// The properties identifier is also returned as the action id.
		return (String) actionPropId;
	}

	private IActionPropertiesRegistry loadActionPropertiesRegistry(IDirectoryResourceSchema schema, RPTActionResourceId propRegRef) {
		Pair <IActionPropertiesRegistry, String> ret =
			RPTWorkspaceLoader.getInstance().loadWorkspace(
				schema, IActionPropertiesRegistry.class, propRegRef
			);

		return ret.getFirst();
	}

	/**
	 * Loaded once on first use; reset forces a reload the next time it is used.
	 */
	private IActionPropertiesRegistry getCustomActionPropertiesRegistry() {
		if (customActionPropertiesRegistry == null) {
			customActionPropertiesRegistry = ViewSystem.loadActionPropertiesRegistry();
		}
		return customActionPropertiesRegistry;
	}
}
