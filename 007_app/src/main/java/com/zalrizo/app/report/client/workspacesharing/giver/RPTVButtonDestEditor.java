/*
 * Destination-side editor for sharing buttons that builds one workspace patch per shared button,
 * addressed by frame, then view or toolbar menu, then action. When the source selection changes,
 * it filters destination frames by frame type for buttons that support view options, and keeps
 * only views that have an editor. prepareContent seeds a version counter that the instance
 * preparePatch advances once per compound patch. preparePatch tracks link ids across consecutive
 * calls, so patches should be requested in index order after prepareContent.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTActionResourceId;
import com.zalrizo.app.report.client.RPTMenuSpecResourceId;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.IRPTCustomPatchInfo;
import com.zalrizo.app.report.client.workspacesharing.RPTCompoundButtonCustomPatchInfo;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.report.edit.view.IRPTViewSpecEditor;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTDummyViewSpec;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionResource;
import com.zalrizo.view.menu.IMenuSpec;

import java.util.ArrayList;
import java.util.List;

class RPTVButtonDestEditor 
		extends RPTVButtonSharingEditor
		implements IRPTVDestWizardEditor<IActionResource, RPTActionResourceId> {

	/**
	 * Seeded with the current time by prepareContent and incremented once for each new patch
	 * carrying patch info, so successive compound patches get distinct version tags.
	 */
	private long    patchVersion;
	/**
	 * While true, patches are tagged with patchVersion; otherwise 0 is passed, which the static
	 * overload turns into a null version.
	 */
	private boolean compoundPatchActive                = false;
	/**
	 * Number of link changes the current compound patch still covers, taken from the structure
	 * length of its first compound action.
	 */
	private int     remainingCompoundSteps             = 0;
	/**
	 * Link id of the last patch that started a new version; a later patch with patch info and the
	 * same link id keeps the current version.
	 */
	private String  lastPatchLinkId;
	/**
	 * Link id of the immediately preceding call, used to detect a change of link between
	 * consecutive patches without patch info.
	 */
	private String  previousPatchLinkId;
	
	RPTVButtonDestEditor() {
		super(false);
	}
	
	@Override
	public RPTWorkspacePatch<IActionResource, RPTActionResourceId> getPatchAt(
			int index, Pair<?, ?> buttonInfo,
			IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor, String userId) {
		// The source editor is cast to RPTVButtonSourceEditor, so any other editor type fails with
		// a ClassCastException. The link id and patch info for this index come from it, and the
		// resource class is the runtime class of the pair's first element.
		return preparePatch(
			  index, 
			  (Class) buttonInfo.getFirst().getClass(),
			  ((RPTVButtonSourceEditor)sourceEditor).preparedPatchLinkIds_.get(index),
			  userId,
			  ((RPTVButtonSourceEditor)sourceEditor).getPatchInfo(index));

	}

	@Override
	public void applySourceSelection(String[] userIds,
			final IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {
		// The superclass first refreshes user ids and slot enabled states; new filter instances
		// are then installed on every call.
		super.applySourceSelection(userIds, sourceEditor);
		//restrict destination frames and views to the ones compatible with the source selection
		frameSelectionComponent_.setFilter(new IItemFilter() {
			//for buttons supporting view options the destination frame type
			//must match the type of the source frame
			
			@Override
			public boolean accept(Object item) {
				// The source editor's selection is read on every accept call, so filtering
				// reflects the source state at that moment rather than when the filter was
				// installed.
				RPTPersistableFrameSpec destFrame = (RPTPersistableFrameSpec)item;
				String destFrameType = destFrame.getResourceManagingFrameType();
				List<String> buttonNames = ((RPTVButtonSourceEditor)sourceEditor).buttonSelectionComponent_.getSelectedValues();
				String sourceUserId                  = ((RPTVButtonSourceEditor)sourceEditor).getSourceUserId();
				String sourceWorkspaceName           = ((RPTVButtonSourceEditor)sourceEditor).getSourceWorkspaceName();
				for (String buttonName : buttonNames) {
					Pair<?, ?> viewOptionsSupport = findActionProperties(
							buttonName, 
							RPTVButtonSharingEditor.getFrameActionPropertiesRegistry(
									((RPTVButtonSourceEditor)sourceEditor).frameSelectionComponent_.getSelectedEntity(), 
									((RPTVButtonSourceEditor)sourceEditor).frameSelectionComponent_.getSelectedEntityName(), sourceUserId, sourceWorkspaceName));
					// The second element of the pair is read as the view-options flag; a frame is
					// rejected as soon as one flagged button's source frame type differs from it.
					if ((Boolean) viewOptionsSupport.getSecond()) {
						RPTPersistableFrameSpec sourceFrame = ((RPTVButtonSourceEditor)sourceEditor).frameSelectionComponent_.getSelectedEntity();
						String sourceFrameType = sourceFrame.getResourceManagingFrameType();
						// A null source frame type lets every destination frame pass for that
						// button.
						if (sourceFrameType != null && !DefaultEqualComparator.getInstance().isEqual(sourceFrameType, destFrameType)) {
							return false;
						}
					}
				}
				// With no selected buttons, or none supporting view options, every frame is
				// accepted.
				return true;
			}
		});
		viewSelectionComponent_.setFilter(new IItemFilter() {
			@Override
			public boolean accept(Object viewSpec) {
				// Keeps only views for which getViewSpecEditor finds a registered editor.
				return getViewSpecEditor((IRPTViewSpec)viewSpec) != null;
			}
		});
	}

	@Override
	public void prepareContent() {
		// The counter is incremented before its first use, so the first compound patch is tagged
		// with this time plus one.
		this.patchVersion = System.currentTimeMillis();
	}

	@Override
	protected void updateToolBarComponentWithFrameSelection() {
		toolbarSelectionComponent_.setSelectedFrame(frameSelectionComponent_.getSelectedUserToEntityMap());
	}

	@Override
	protected void updateToolBarComponentWithViewSelection() {
		toolbarSelectionComponent_.setSelectedView(viewSelectionComponent_.getSelectedUserToEntityMap());
	}

	@Override
	protected void updateViewComponentWithFrameSelection() {
		viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_.getSelectedUserToEntityMap());
	}

	static IRPTViewSpecEditor getViewSpecEditor(IRPTViewSpec viewSpec) {
		// For a RPTDummyViewSpec the editor is looked up by getOriginalViewSpecClass instead of by
		// the dummy object itself.
		if (viewSpec instanceof RPTDummyViewSpec) {
			return RPTViewSpecEditorRegistry.getInstance().getViewSpecEditor(((RPTDummyViewSpec)viewSpec).getOriginalViewSpecClass());
		}
		return RPTViewSpecEditorRegistry.getInstance().getViewSpecEditor(viewSpec);
	}
	
	protected RPTWorkspacePatch<IActionResource, RPTActionResourceId> preparePatch(
			int index,
			Class<? extends IActionResource> resourceClass,
			String patchLinkId, String userId,
			IRPTCustomPatchInfo patchInfo) {
		//in case of compound patches all actions supplied by the patch
		//must receive the same version tag
		
		//a new version is generated when patch info is present and the
		//patch link differs from the last one
		boolean generateNewVersion = false;
		// A new version starts only for a patch with patch info whose link id is null or differs
		// from lastPatchLinkId; patches without info never start one.
		if(patchInfo != null && (patchLinkId == null || !patchLinkId.equals(lastPatchLinkId))) {
			//this is the first patch of a new patch, generate the new version info and also
			//examine if the patch is compound and prepare internal flags accordingly
			patchVersion++;
			lastPatchLinkId = patchLinkId;
			generateNewVersion = true;
			compoundPatchActive = true; 
			//assume now we have more than one button supplied by this patch
			String mainButtonName = ((RPTCompoundButtonCustomPatchInfo)patchInfo).getCompoundButtonActionIds()[0];
			this.remainingCompoundSteps = ((RPTCompoundButtonCustomPatchInfo)patchInfo).getStructure(mainButtonName).length;
		}
		// patchVersion is passed only while a compound patch is active, else 0; the destination
		// workspace name is resolved for this user.
		RPTWorkspacePatch<IActionResource, RPTActionResourceId> retVal = preparePatch(index, resourceClass, 
				patchLinkId, generateNewVersion, compoundPatchActive ? patchVersion : 0, frameSelectionComponent_, 
												    viewSelectionComponent_, toolbarSelectionComponent_.getSelectedEntity(), 
												    viewCheckBox_.isSelected(), userId, patchInfo, workspaceSelectionComponent_.getSelectedWorkspaceName(userId));
		//if compound flag is set but current patch is unmodified and its link differs from the previous
		//one, decrement remaining steps. If there are no more remaining steps, unset compound flag
		if (compoundPatchActive && patchInfo == null) {
			// Example with structure length 2 and calls (info, A), (null, A), (null, B), (null,
			// C), (null, D). All of the first four get version T+1: remaining drops to 1 at B and
			// to 0 at C, which ends the compound, so D gets no version.
			if (previousPatchLinkId != null && !patchLinkId.equals(previousPatchLinkId)) {
				remainingCompoundSteps--;
				if (remainingCompoundSteps == 0) {
					compoundPatchActive = false;
				} 
			}
		}
		// Recorded after every call, so the comparison above always sees the link id of the
		// immediately preceding patch.
		previousPatchLinkId = patchLinkId;
		return retVal;
	}
	
	static RPTWorkspacePatch<IActionResource, RPTActionResourceId> preparePatch(
			int index, 
			Class<? extends IActionResource> resourceClass, String patchLinkId, boolean generateNewVersion,
			long version,
			RPTVFrameSharingEditor.FrameSelectionComponent frameSelectionComponent, 
			RPTVReportViewSharingEditor.ViewSelectionComponent viewSelectionComponent, 
			String selectedEntity, boolean viewCheckBoxSelected, String userId,
			IRPTCustomPatchInfo patchInfo, String destWorkspaceName) {
		// A version of 0 or less becomes a null version string, and the patch sub-type is fixed to
		// "action".
		return preparePatch(
			  index, 
			  resourceClass,
			  patchLinkId,
			  generateNewVersion,
			  version > 0 ? String.valueOf(version) : null,
			  frameSelectionComponent, 
			  viewSelectionComponent, 
			  selectedEntity, 
			  viewCheckBoxSelected, 
			  userId,
			  "action",
			  patchInfo,
			  destWorkspaceName);
	}
	
	static RPTWorkspacePatch<IActionResource, RPTActionResourceId> preparePatch(
			int index, 
			Class<? extends IActionResource> resourceClass, String patchLinkId, boolean generateNewVersion,
			String version,
			RPTVFrameSharingEditor.FrameSelectionComponent frameSelectionComponent, 
			RPTVReportViewSharingEditor.ViewSelectionComponent viewSelectionComponent, 
			String selectedEntity, boolean viewCheckBoxSelected, String userId,
			String patchSubType,
			IRPTCustomPatchInfo patchInfo, String destWorkspaceName) {
		// Builds a three-element path: the frame, then either the selected view or the frame's
		// "toolbars" menu spec, then the action itself.
		List<RPTWorkspacePatch.PathElement> pathElemList = new ArrayList<RPTWorkspacePatch.PathElement>(3);
		// With the view check box selected, the path goes through the chosen view, whose entity
		// name serves as both name and alias.
		if (viewCheckBoxSelected) {
			pathElemList.add(new RPTWorkspacePatch.PathElement(RPTPersistableFrameSpec.class, 
					frameSelectionComponent.getSelectedEntityName(), frameSelectionComponent.getSelectedEntityAlias(), null));
			pathElemList.add(new RPTWorkspacePatch.PathElement(IRPTViewSpec.class, 
					viewSelectionComponent.getSelectedEntityName(), viewSelectionComponent.getSelectedEntityName(), null));
		} else {
			pathElemList.add(new RPTWorkspacePatch.PathElement(RPTPersistableFrameSpec.class, 
					frameSelectionComponent.getSelectedEntityName(), frameSelectionComponent.getSelectedEntityAlias(), null));
			pathElemList.add(new RPTWorkspacePatch.PathElement(IMenuSpec.class, 
					new RPTMenuSpecResourceId(frameSelectionComponent.getSelectedEntityName(), 
							"toolbars"), 
							frameSelectionComponent.getSelectedEntityAlias(), null));

		}
		// Action properties are looked up in the destination workspace lister for the frame's
		// resource-managing type, the user and the destination workspace.
		IActionProperties actionProperties = RPTSharingWorker.getInstance().getDestinationWorkspaceLister().
								getFrameActionProperties(
									frameSelectionComponent.getSelectedEntity().getResourceManagingFrameType(), userId, destWorkspaceName).
											getActionProperties(selectedEntity);
		// Without properties for the selected action, the raw action id doubles as its display
		// name.
		String actionName = actionProperties != null ? (String)actionProperties.getProperty("Name") : selectedEntity;
		pathElemList.add(
				new RPTWorkspacePatch.PathElement(String.class, selectedEntity, actionName, null));
		// The resource class is cast unchecked; the patch also carries the link id, version
		// string, new-version flag and patch info.
		return new RPTWorkspacePatch<IActionResource, RPTActionResourceId>(
				pathElemList, patchSubType, (Class<IActionResource>) resourceClass, 
				patchLinkId, version, generateNewVersion, patchInfo);
	}
}
