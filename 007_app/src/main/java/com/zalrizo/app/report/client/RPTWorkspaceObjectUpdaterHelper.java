/*
 * Loads single objects from the default workspace for object updaters. Each method saves the base
 * name of the report view file name generator and then sets the base names of both the report view
 * and report info generators. It loads through RPTWorkspaceLoader with the default workspace
 * schema and afterwards gives both generators the saved report view base name. The generators come
 * from a shared registry, so the changed base names are visible to any other user of the registry
 * while the load runs.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

class RPTWorkspaceObjectUpdaterHelper
	implements IRPTWorkspaceObjectUpdaterHelper {

	/**
	 * Clears both base names to null while the object identified by source is loaded as
	 * resultClass.
	 */
	@Override
	public <IdentifierClass, ResourceClass> ResourceClass
		getObjectFromDefaultWorkspace(Class<ResourceClass> resultClass,
			IdentifierClass source) {
		IDirectoryResourceSchema defaultWorkspaceSchema =
			RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace();
		
		//Temporarily reset the base name of the report view and report info file name generators
        String oldViewNameBaseName =
            ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).getBaseName();
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).setBaseName(null);
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info")).setBaseName(null);
        
		// Only the first element of the returned Pair, the loaded object, is used; it is cast to
		// resultClass unchecked.
		Pair resultAndOldFrameView =
			RPTWorkspaceLoader.getInstance().loadWorkspace(
				defaultWorkspaceSchema,
				resultClass,
				source);
        
        //Restore the previous base name of the file name generators
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).setBaseName(oldViewNameBaseName);
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info")).setBaseName(oldViewNameBaseName);
        
		return (ResourceClass) resultAndOldFrameView.getFirst();
	}

	/**
	 * Sets viewName as the base name of both generators while the view spec with id viewSpecId is
	 * loaded.
	 */
	@Override
	public IRPTViewSpec getViewSpecFromDefaultWorkspace(String viewName, String viewSpecId) {
		IDirectoryResourceSchema defaultWorkspaceSchema =
			RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace();

		//Temporarily set the view name as base name of the report view and report info file name generators
        String oldViewNameBaseName =
            ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).getBaseName();
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).setBaseName(viewName);
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info")).setBaseName(viewName);
        
		Pair resultAndOldFrameView =
			RPTWorkspaceLoader.getInstance().loadWorkspace(
				defaultWorkspaceSchema,
				IRPTViewSpec.class,
				viewSpecId);
		
        //Restore the previous base name of the file name generators
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report view")).setBaseName(oldViewNameBaseName);
        ((RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator("report info")).setBaseName(oldViewNameBaseName);
        
		// The first element of the Pair is cast to IRPTViewSpec; the second element is not used.
		return (IRPTViewSpec) resultAndOldFrameView.getFirst();
	}
	
}
