/*
 * Plugs the multi-grouping tree spec into the element spec editor framework through
 * RPTVMultiGroupingTreeSpecEditorPanel, forwarding extra actions to it. When the source is a chain
 * report, it passes the groupers metadata name of the chain's last table spec to the panel as the
 * tree metadata identifier.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.tree.RPTMultiGroupingTreeElementSpec;

import java.awt.Component;

import javax.swing.Action;

public class RPTVMultiGroupingTreeSpecEditor extends RPTVGroupingTreeSpecEditor {

	@Override
	public Class getElementSpecClass() {
		return RPTMultiGroupingTreeElementSpec.class;
	}

	@Override
	protected Component createEditorComponent() {
		return new RPTVMultiGroupingTreeSpecEditorPanel();
	}

	@Override
	public void setExtraActions(Action[] actions) {
		((RPTVMultiGroupingTreeSpecEditorPanel) getEditorComponent())
				.setExtraActions(actions);
	}

	@Override
	public void updateForSourceSpec(IRPTElementSpec sourceSpec,
			IRPTStateQuery recordSourceStateQuery, boolean inherit) {
		// Other source types leave the panel unchanged, and so does a chain with no table spec.
		if (sourceSpec instanceof RPTChainReportSpec) {
			RPTTableElementSpec tableSpec = ((RPTChainReportSpec) sourceSpec)
					.findLastElementSpecOfClass(RPTTableElementSpec.class);
			if (tableSpec != null)
				((RPTVMultiGroupingTreeSpecEditorPanel) getEditorComponent())
						.setTreeMetaDataIdentifier(tableSpec.getTableMetaData()
								.getGroupersMetaDataName());
		}
	}

}
