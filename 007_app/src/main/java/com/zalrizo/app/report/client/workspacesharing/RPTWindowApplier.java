/*
 * Applies a shared window patch to a destination workspace. The check looks for a frame named by
 * the patch's content id in the destination's window list. Applying loads the window spec from the
 * first source, adds its name to that list if missing, and saves both. Action infos taken from the
 * patch's custom info and from each view's action-containing menu provider are registered for the
 * destination when any exist, and those providers are swapped for RPTMenuConfigProvider instances
 * built from them. The window list is loaded once and cached until reset, so every call in between
 * shares and changes the same object.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTFrameset.Frame;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.workspacesharing.RPTLightFrameset.LightFrame;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.report.view.util.RPTMenuConfigProvider;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

class RPTWindowApplier extends RPTResourceWithActionInfoApplier<RPTPersistableFrameSpec, String> {

	private RPTLightFrameset frameset;

	@Override
	public void reset() {
		super.reset();
		// Clearing the cache makes the next call reload the window list from the destination.
		this.frameset = null;
	}


	@Override
	public List<Boolean> alreadyContainsResource(String destUserName, boolean useGroup, List<RPTWorkspacePatch<RPTPersistableFrameSpec, String>> patches, List<String> patchIds,
			String asGroup) {

		// A missing window list is reported through handleError, and null is returned in place of
		// a list.
		RPTLightFrameset set = loadDestFrameset(destUserName, useGroup, asGroup);
		if(set==null){
			handleError(patches.get(0), "No windows found in destination workspace.");
			return null;
		}
		List<Boolean> l= new ArrayList<Boolean>(1);
		
		// Only the first patch's content id is checked, which gives a single answer.
		l.add(framesetContaisFrame(set, patches.get(0).getContentId()));
		return l;
	}

	@Override
	public void applyPatch(String destUserName, boolean useGroup, List<String> filesToLoadFrom, List<RPTWorkspacePatch<RPTPersistableFrameSpec, String>> patches,
			RPTApplyingContext appContext, String asGroup) {

		IDirectoryResourceSchema dst = getSchemaToListForSaving(destUserName, useGroup, asGroup); 

		RPTLightFrameset set = loadDestFrameset(destUserName, useGroup, asGroup);

		// Without a destination window list nothing is applied, and no error is reported here.
		if(set!=null){
			String name = patches.get(0).getContentId();
			IDirectoryResourceSchema src= getSchemaToPush(destUserName, useGroup, filesToLoadFrom.get(0), asGroup);
			RPTPersistableFrameSpec fw= RPTWorkspaceLoader.getInstance().loadWorkspace(src, RPTPersistableFrameSpec.class, name).getFirst();
			if(fw!=null){
				// A set keeps equal action infos that come from both the custom info and a view's
				// menu provider only once.
				Collection<RPTActionContainingMenuConfigProvider.ActionInfo> cu= new HashSet<RPTActionContainingMenuConfigProvider.ActionInfo>();
				// The custom info must be an RPTFrameCustomPatchInfo or null.
				RPTFrameCustomPatchInfo custInfo = (RPTFrameCustomPatchInfo) patches.get(0).getCustomInfo();
				if(custInfo!=null&&custInfo.getActionInfoMap()!=null){
					cu.addAll(custInfo.getActionInfoMap().values());
				}

				boolean exist =false;
				for (Frame ff : set.getFrames()) {
					if(((LightFrame)ff).getName().equals(name)){
						exist=true;
						break;
					}
				}
				// An existing entry with the same name is left unchanged; only a missing name gets
				// a new LightFrame.
				if(!exist)
				set.getFrames().add(new LightFrame(name, true, false));

				// The window list is saved before the window spec, and the cached set now holds
				// the new frame for any later patch until reset.
				RPTWorkspaceLoader.getInstance().saveWorkspace(dst, "windowlist", set);

				for (IRPTViewSpec sp : fw.getContainerSpec().getViewsSpecs()) {

					if(sp.getMenuConfigProvider() instanceof RPTActionContainingMenuConfigProvider ){

						// Actions are read from the provider before it is replaced, because the
						// replacement is what gets saved.
						cu.addAll(((RPTActionContainingMenuConfigProvider)(sp.getMenuConfigProvider())).getUsedActionsInfoMap().values());
						sp.setMenuConfigProvider(new RPTMenuConfigProvider(sp.getMenuConfigProvider()));

					}
				}
				if(cu.size()>0){
					registerMenuProviderActions(destUserName, useGroup, asGroup, cu);
				}

				// Saved under the content id, the same name that was put into the window list.
				RPTWorkspaceLoader.getInstance().saveWorkspace(dst, name, fw);

			}else{
				handleError(patches.get(0), null);
			}

		}
	}

	/**
	 * Linear search for an exact frame name match; every frame in the set must be a LightFrame.
	 */
	static boolean framesetContaisFrame(RPTLightFrameset set, String name) {
		boolean exist =false;
		for (Frame ff : set.getFrames()) {
			if(((LightFrame)ff).getName().equals(name)){
				exist=true;
				break;
			}
		}
		return exist;
	}


	private RPTLightFrameset loadDestFrameset(String destUser, boolean useGroup, String asGroup ){
		// After the first load the arguments are not consulted again: a later call for another
		// user or group still gets the cached list until reset.
		if(frameset==null)
			frameset = getDestFrameSetImpl(asGroup, getSchemaToList(destUser, useGroup, asGroup));
		return frameset;
	}

	static RPTLightFrameset getDestFrameSetImpl(String asGroup, IDirectoryResourceSchema dest) {
		return RPTWorkspaceLoader.getInstance().loadWorkspace(dest, RPTLightFrameset.class, "windowlist").getFirst();
	}


}
