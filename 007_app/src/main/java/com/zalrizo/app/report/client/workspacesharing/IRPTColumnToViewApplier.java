/*
 * Contract for copying one column, found by a path under a source subview, into a destination view
 * spec under a new column id.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;

import java.util.List;

public interface IRPTColumnToViewApplier {

	public void applyColumn(IRPTViewSpec sourceViewSpec, String sourceSubviewId,
		List <RPTWorkspacePatch.PathElement> columnPath,
		IRPTSubViewSettings colSubviewSettings, IRPTViewSpec destViewSpec,
		Object newColumnId);
}
