/*
 * Table view fed by tree level queries that tracks the tree level identifier of its source and
 * keeps its sub-view and saved spec in step with it. The level comes either from the first static
 * source reference, when its state query is an RPTLevelNodeRecordsStateQuery, or from a saved spec
 * in applyViewSpec. It is pushed into the table panel's sub-view whenever that sub-view is a query
 * table sub-view. createViewSpec writes the level back into the spec, and the same level feeds new
 * alerts and the report field list.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableView;
import com.zalrizo.report.view.util.mditable.RPTVBaseTablePanelHeader;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

import javax.swing.Icon;

public class RPTQueryTableView extends RPTBaseTableView {

	/**
	 * One creator shared by every view, handed out by getDefaultQueryTableViewCreator.
	 */
	private static IRPTViewCreator defaultViewCreator = new RPTQueryTableViewCreator();
	/**
	 * Taken from the first static source reference; left as it was when the references are null or
	 * empty. The header description receives it.
	 */
	private IRPTStateQuery stateQuery;

	protected Object levelId_;

	public RPTQueryTableView() {
		super();
	}
    
    protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
        return RPTQueryTableSubViewCreatorRegistry.getInstance();
    }

	protected IRPTViewSpec createViewSpec(String name, IRPTClientTableInfo clientTableInfo, IRPTTableSubViewSettings subViewSettings,
            IRPTTableViewEditingSettings editingSettings, RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings,
            IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] sourceStaticReportReferences, IRPTReportReference[] sourceDynamicReportReferences){
        // The spec counts as user-defined exactly when the view is not stale; levelId_ is stored
        // so applyViewSpec can restore it later.
        return new RPTQueryTableViewSpec(name, clientTableInfo, subViewSettings, editingSettings, levelId_, alertSpecs,
                 logSettings, menuConfigProvider, sourceStaticReportReferences, sourceDynamicReportReferences, !this.isViewStale());
    }
    
    protected boolean setSourceReportReferences(IRPTReportReference[] sourceStaticReportReferences, IRPTReportReference[] sourceDynamicReportReferences){
        // Only element 0 is read; later references never change the query.
        if(sourceStaticReportReferences != null && sourceStaticReportReferences.length > 0) stateQuery = sourceStaticReportReferences[0].getStateQuery();
        boolean result = super.setSourceReportReferences(sourceStaticReportReferences, sourceDynamicReportReferences);
        // When the query is of another type, levelId_ and the sub-view keep their earlier level.
        if(stateQuery instanceof RPTLevelNodeRecordsStateQuery){
            levelId_ = ((RPTLevelNodeRecordsStateQuery)stateQuery).getLevelId();
            if(getTablePanel().getSubView() instanceof IRPTQueryTableSubView)
                ((IRPTQueryTableSubView)getTablePanel().getSubView()).setLevelIdentifier(levelId_);
        }
        return result;
    }

	protected IRPTViewHeader createViewHeader() {
		// The presentation is looked up by the spec's concrete class; when none is registered the
		// header has no icon.
		IRPTViewPresentation p = RPTViewPresentationRegistry.getInstance().getPresentation(getViewSpec().getClass());
		Icon icon =  p != null ? p.getIcon() : null;
		return new RPTVBaseTablePanelHeader(icon, this) {
			private static final long serialVersionUID = 1L;
			// Wraps the base description so the header text goes through RPTQueryHeaderDescription
			// together with this view's state query.
			protected IRPTHeaderDescription generateStateDescriptionText() {
				return new RPTQueryHeaderDescription(RPTQueryTableView.this.stateQuery, super.generateStateDescriptionText());
			}
		};
	}

	protected boolean applyViewSpec(IRPTViewSpec template) {
		// The cast throws ClassCastException for any other spec type; the level is assigned before
		// super.applyViewSpec runs, so it is already in place during that call.
		levelId_ = ((RPTQueryTableViewSpec)template).getLevelIdentifier();
		boolean result = super.applyViewSpec(template);
		// The level is pushed to the sub-view only when the base call succeeds, but levelId_ keeps
		// the new value even on failure.
		if(result && getTablePanel().getSubView() instanceof IRPTQueryTableSubView)
			((IRPTQueryTableSubView)getTablePanel().getSubView()).setLevelIdentifier(levelId_);
		return result;
	}

	public static IRPTViewCreator getDefaultQueryTableViewCreator() {
		return defaultViewCreator;
	}

	public void uninitialize() {
		super.uninitialize();
	}

	/**
	 * Also read by the context provider to answer the "level" key.
	 */
	protected Object getLevelId() {
		return levelId_;
	}

	public RPTAlertSpec createDefaultContextAlertSpec() {
        IFieldsMetaData fmd = getClientTableInfo().getFieldsMetaData();
        Object viewId = getClientTableInfo().getMetaDataIdentifier();
        // The alert name is made unique against the names of the existing alerts, starting from
        // "Alert"; the alert is tied to the current level and active records.
        return RPTVUtilityFunctions.createDefaultContextAlertSpec(UtilityFunctions.generateUniqueName("Alert", RPTVUtilityFunctions.getAlertNames(getAlertSpecs())), 
        		viewId, fmd, levelId_, getActiveRecords(), false);
		}

	/**
	 * The spec must be an RPTChainReportSpec or the cast throws. Example: with level L and a tree
	 * element giving fields {a, b}, the result is {a, b} combined with {L}; if the element gives
	 * null, the result is {L}; without any tree element in the chain, it is an empty array.
	 */
	protected Object[] getReportFieldIdentifiers(IRPTElementSpec spec, IRPTReportReference[] reportReferences) {
		Object fieldIds[] = null;
    	RPTTreeElementSpec treeElement = ((RPTChainReportSpec)spec).findLastElementSpecOfClass(RPTTreeElementSpec.class);
    	if(treeElement != null) {
    		Object levelId = getLevelId();
    		// With no level set yet on the view, the first level query among the given references
    		// supplies it.
    		if(levelId == null) {
    			RPTLevelNodeRecordsStateQuery query = RPTQueryTableViewSpec.findFirstQueryInstance(reportReferences);
        		levelId = query != null ? query.getLevelId(): null;
    		}
			fieldIds = treeElement.getFieldIdentifiers(levelId);
    		fieldIds = fieldIds != null ? UtilityFunctions.uniteArrays(fieldIds, new Object[]{levelId}) 
    				: new Object[]{levelId};
		} 
    	if(fieldIds == null) fieldIds = EmptyArrays.OBJECT_ARRAY;
    	return fieldIds;
	}
}
