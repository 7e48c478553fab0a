/*
 * Helpers for appliers whose targets live inside a frame. They load a parent frame spec, and load
 * or save a report view spec addressed by a path whose first element is the frame id and whose
 * second is the view id. Both view spec helpers set the report view and report info file name
 * generators to the frame id before the load or save. They set them back to null afterwards, so
 * the generators carry the frame id only during that call.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTFrameViewFileNameGenerator;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceResourceFileNameRegistry;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.List;

public abstract class RPTAbstractInFrameApplier<ComponentClass, Identifier> extends
		RPTResourceWithActionInfoApplier<ComponentClass, Identifier> {

	/**
	 * Returns the frame spec stored under parentFrameId in the listing schema, or null when none
	 * loads.
	 */
	protected RPTPersistableFrameSpec getParentFrameSpec(String sourceWorkspaceName,
		boolean isLocal, String sourceWorkspaceNameForCommon, String parentFrameId) {

		RPTPersistableFrameSpec loadedFrame = null;

		IDirectoryResourceSchema srcSchema = getSchemaToList(sourceWorkspaceName, isLocal, sourceWorkspaceNameForCommon);

		Pair <RPTPersistableFrameSpec, ?> loadedPool =
			RPTWorkspaceLoader.getInstance().loadWorkspace(
				srcSchema, RPTPersistableFrameSpec.class, parentFrameId
			);

		if (loadedPool.getFirst() != null) {
			loadedFrame = loadedPool.getFirst(); // frame found
		}

		return loadedFrame;
	}

	protected Pair <IRPTViewSpec, String> loadViewSpec(
		String sourceWorkspaceName, boolean isLocal,
		List <RPTWorkspacePatch.PathElement> destViewPath, String sourceWorkspaceNameForCommon) {

		IDirectoryResourceSchema srcSchema = getSchemaToList(sourceWorkspaceName, isLocal, sourceWorkspaceNameForCommon);

		// The first path element gives the frame id and the second gives the view spec id.
		String frameId = (String) destViewPath.get(0).getElementId();

		// swaps the view names in file generator
		RPTFrameViewFileNameGenerator rowTttReportViewFileNameGenerator =
			(RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance()
			.getFileNameGenerator("report view");
		rowTttReportViewFileNameGenerator.setBaseName(frameId);

		RPTFrameViewFileNameGenerator rptTttReportInfoFileNameGenerator =
			(RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance()
			.getFileNameGenerator("report info");
		rptTttReportInfoFileNameGenerator.setBaseName(frameId);

		Pair <IRPTViewSpec, String> viewSpecPair =
			RPTWorkspaceLoader.getInstance().loadWorkspace(
				srcSchema, IRPTViewSpec.class, destViewPath.get(1).getElementId()
			);

		// Base names are cleared after the load so that later resource names do not carry this
		// frame id.
		rowTttReportViewFileNameGenerator.setBaseName(null);
		rptTttReportInfoFileNameGenerator.setBaseName(null);

		return viewSpecPair;
	}

	protected void saveViewSpec(
		IRPTViewSpec viewSpec, String sourceWorkspaceName, boolean isLocal,
		List <RPTWorkspacePatch.PathElement> destViewPath, String sourceWorkspaceNameForCommon) {

		String frameId = (String) destViewPath.get(0).getElementId();
		// Saving uses the schema meant for saving, not the listing schema that loadViewSpec reads
		// from.
		IDirectoryResourceSchema destSchema =
			getSchemaToListForSaving(sourceWorkspaceName, isLocal, sourceWorkspaceNameForCommon);

		// swaps the view names in file generator
		RPTFrameViewFileNameGenerator rowTttReportViewFileNameGenerator =
			(RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance()
			.getFileNameGenerator("report view");
		rowTttReportViewFileNameGenerator.setBaseName(frameId);

		RPTFrameViewFileNameGenerator rptTttReportInfoFileNameGenerator =
			(RPTFrameViewFileNameGenerator) RPTWorkspaceResourceFileNameRegistry.getInstance()
			.getFileNameGenerator("report info");
		rptTttReportInfoFileNameGenerator.setBaseName(frameId);

		RPTWorkspaceLoader.getInstance().saveWorkspace(
			destSchema, destViewPath.get(1).getElementId(), viewSpec
		);

		rowTttReportViewFileNameGenerator.setBaseName(null);
		rptTttReportInfoFileNameGenerator.setBaseName(null);
	}
}
