/*
 * Edits RPTGroupingTreeElementSpec objects by delegating to the RPTVGroupingTreeSpecEditorPanel
 * created in createEditorComponent. Each method casts getEditorComponent to that panel and
 * forwards to it. updateForSourceSpec passes tree parameters taken from an upstream chain report
 * to the panel, or clears them when none can be found.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;

import java.awt.Component;

public class RPTVGroupingTreeSpecEditor extends RPTAbstractElementSpecEditor implements
		IRPTCustomElementSpecEditor {
	
	public RPTVGroupingTreeSpecEditor() {
		super();
	}
	
	public Class getElementSpecClass() {
		return RPTGroupingTreeElementSpec.class;
	}
	
	public void setElementSpec(IRPTElementSpec foundSpec) {
		((RPTVGroupingTreeSpecEditorPanel)getEditorComponent()).setElementSpec(foundSpec);
	}
	
	public IRPTElementSpec getElementSpec() {
		 return ((RPTVGroupingTreeSpecEditorPanel)getEditorComponent()).getElementSpec();
	}
	
	protected Component createEditorComponent() {
		return new RPTVGroupingTreeSpecEditorPanel();
	}
	
	protected void alterEditableMode(boolean editable) {
		((RPTVGroupingTreeSpecEditorPanel)getEditorComponent()).setEditable(editable);	
	}
	
	/**
	 * Reuse applies only when the source is an RPTChainReportSpec, the query is non-null, and the
	 * source sends at least one RPTTreeEvent or RPTBufferedTreeEvent. In that case the grouper ids
	 * and tree metadata id of the last tree element spec in the chain are passed on together with
	 * reuseParams. In every other case, including a chain that has no tree spec, the panel
	 * receives null, null and false.
	 */
	public void updateForSourceSpec(IRPTElementSpec sourceSpec, IRPTStateQuery sourceQuery, boolean reuseParams) {
		boolean paramsCleared = true;
		if(sourceSpec instanceof RPTChainReportSpec && sourceQuery != null && RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(sourceSpec, sourceQuery, new Class[]{RPTTreeEvent.class, RPTBufferedTreeEvent.class})) {
			RPTChainReportSpec chainSpec = (RPTChainReportSpec)sourceSpec;
			RPTTreeElementSpec treeSpec = sourceSpec != null? chainSpec.findLastElementSpecOfClass(RPTTreeElementSpec.class): null;
			if(treeSpec != null) {
				((RPTVGroupingTreeSpecEditorPanel)getEditorComponent()).setReusedTreeParameters(treeSpec.getGrouperIds(), treeSpec.getTreeMetaDataIdentifier(), reuseParams);
				paramsCleared = false;
			}
		} 
		
		if(paramsCleared) {
			((RPTVGroupingTreeSpecEditorPanel)getEditorComponent()).setReusedTreeParameters(null, null, false);
		}
	}

	@Override
	public void setTemplateElementSpec(IRPTElementSpec template) {
		((RPTVGroupingTreeSpecEditorPanel)getEditorComponent()).setTemplateElementSpec(template);
	}
}
