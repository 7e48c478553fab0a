/*
 * Action spec holding the name of the tool panel to activate.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class RPTActivateToolbarActionSpec extends AbstractActionSpec {

	private String toolPanelNameToActivate;

	public RPTActivateToolbarActionSpec(String toolPanelNameToActivate) {
		this.toolPanelNameToActivate = toolPanelNameToActivate;
	}

	public String getToolPanelNameToActivate() {
		return toolPanelNameToActivate;
	}

	public boolean equalsTo(IActionSpec spec) {
		if (!super.equalsTo(spec)) {
			return false;
		}
		RPTActivateToolbarActionSpec specTmp = (RPTActivateToolbarActionSpec)spec;
		// Equal when the base check passes and the shared comparator reports the two panel names
		// equal.
		return DefaultEqualComparator.getInstance().isEqual(toolPanelNameToActivate, specTmp.toolPanelNameToActivate);
	}
}
