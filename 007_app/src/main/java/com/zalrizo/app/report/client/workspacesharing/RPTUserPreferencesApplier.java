/*
 * Applies a shared preferences patch by loading the preferences resource from the first source
 * name given and saving it into the destination user's or group's workspace.
 * alreadyContainsResource answers true, so the destination is treated as already holding
 * preferences, and applyPatch overwrites them. Each option is loaded from the stored XML data
 * before the save and uninitialized afterwards. When nothing loads, the first patch is passed to
 * handleError.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.options.RPTUserPreferences;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.List;

public class RPTUserPreferencesApplier extends RPTAbstractPatchApplier<RPTUserPreferences, String>{

	@Override
	public  List<Boolean> alreadyContainsResource(String destUserName,
			boolean useGroup,
			List<RPTWorkspacePatch<RPTUserPreferences, String>> patches, List<String> patchIds, String processName) {
		// A single answer, true, whatever the arguments are; the patches and ids are not examined.
		List<Boolean> res= new ArrayList<Boolean>(1);
		res.add(true);
		return res;
	}

	@Override
	public void applyPatch(String destUser, boolean useGroup, List<String> patchNamesToLoadFrom,
			List<RPTWorkspacePatch<RPTUserPreferences, String>> patches, RPTApplyingContext appContext,
			String processName) {

		// Only the first source name is used; an empty list throws IndexOutOfBoundsException.
		IDirectoryResourceSchema srcSchema =getSchemaToPush(destUser, useGroup, patchNamesToLoadFrom.get(0), processName);
		RPTUserPreferences up=RPTWorkspaceLoader.getInstance().loadWorkspace(srcSchema, RPTUserPreferences.class, getPreferencesName()).getFirst();
		if(up!=null){
			for (IRPTOptions opt : up.getOptions()) {
				// Options are initialized from the stored XML so that the saved preferences carry
				// their values, and they are uninitialized again right after the save.
				opt.load(up.getXMLDataToInitialize());
			}
			RPTWorkspaceLoader.getInstance().saveWorkspace(getSchemaToListForSaving(destUser, useGroup, processName), getPreferencesName(), up);
			for (IRPTOptions opt : up.getOptions()) {
				opt.uninitialize();
			}
		}else{
			handleError(patches.get(0), null);
		}

	}




	/**
	 * Name under which preferences are both loaded and saved, derived per process from the base
	 * name Preferences.
	 */
	public static final String getPreferencesName(){

		return SecurityUtilities.getResourceNameForProcess("Preferences");

	}


}
