/*
 * Contract for copying one subview's settings from a source view spec into a destination view spec
 * under a content id.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;

interface IRPTSubviewToViewSpecApplier {

	public void applySubview(IRPTViewSpec sourceViewSpec, IRPTSubViewSettings subviewSettings,
		IRPTViewSpec destViewSpec, Object contentId);
}
