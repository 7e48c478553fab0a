/*
 * Extends the base table view editor so the edited query table view is bound to a single tree
 * level. The level id comes from the first level-node-records state query among the report
 * references. It is pushed to every sub-view editor implementing IRPTQueryTableSubViewEditor and
 * narrows the offered fields, backend fields and required fields. It is also stored in the created
 * RPTQueryTableViewSpec. The tree element spec, learned from a chain report in updateForReport,
 * drives query substitution, field dependencies and backend fields. setViewSpec clears both before
 * loading a new spec.
 */
package com.zalrizo.report.querytable.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.querytable.view.RPTQueryTableSubViewCreatorRegistry;
import com.zalrizo.report.querytable.view.RPTQueryTableViewSpec;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.report.tree.query.RPTPermissionedLevelNodeRecordsStateQuery;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.edit.IRPTMultiplePageEditor;
import com.zalrizo.report.view.util.fields.edit.RPTVCustomFieldsEditorPanel;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A panel for visually editing query table view specification.
 */
public class RPTVQueryTableViewSpecEditorPanel extends RPTVBaseTableViewSpecEditorPanel {

	private static final long serialVersionUID = 1L;

	/** An identifier of the currently selected tree level. */
	private Object levelIdentifier;
	
	/** An identifier of the currently selected tab in the tabbed pane of reference trees. */
	private Object treeTabIdentifier;
	
	/** A tree element specification of the target chain report element. */
	private RPTTreeElementSpec treeElementSpec;
	
	/*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#prepare()
     */
	protected void prepare() {
		super.prepare();
		
		// treeTabIdentifier holds the tab that was memorized before this event, because it is only
		// updated after the check. For example, moving from the "Sources" tab to another tab still
		// re-reads the references, since the stored value is "Sources" at check time.
		treeTabbedPane_.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Here we need to intercept change of meta data only in sources tree tab.
				if ("Sources".equals(treeTabIdentifier)) {
					// Passing true lets a level change also reset the structure panel and rerun
					// the meta data change handling.
					updateForReferences(referencesPanel_.getReportReferences(), true);
				}
				
				// Memorize the selected tree tab.
				treeTabIdentifier = treeTabbedPane_.getSelectedPage() != null ? 
						treeTabbedPane_.getSelectedPage().getIdentifier() : null;
			}});
	}

	/*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#createCustomFieldsPanel()
     */
	protected RPTVCustomFieldsEditorPanel createCustomFieldsPanel() {
		RPTVCustomFieldsEditorPanel panel = super.createCustomFieldsPanel();
		
		// Marking the panel as tree oriented is the only change made to the base custom fields
		// panel.
		panel.setTreeOriented(true);
		
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#getViewSpecClass()
	 */
	protected Class getViewSpecClass() {
		return RPTQueryTableViewSpec.class;
	}
	
	
	/**
	 * Does nothing when references are null or hold no level-node-records query. When the level
	 * differs from the stored one, the new id is stored and pushed to the mounted editors.
	 * Sub-views are refreshed only when updateSubViews is true.
	 */
	private void updateForReferences(IRPTReportReference[] references, boolean updateSubViews) {
		if (references != null) {
			RPTLevelNodeRecordsStateQuery stateQuery = RPTQueryTableViewSpec.findFirstQueryInstance(references);
			if (stateQuery != null) {
				Object newLevelId = stateQuery.getLevelId();
				
				// getLevelId must not be null here, because equals is called on it.
				// levelIdentifier starts out null, so the first level found always counts as a
				// change.
				if (!newLevelId.equals(levelIdentifier)) {
					// If needed, notify all editors registered so far about the level identifier change
					levelIdentifier = newLevelId;
					
					for (int i=0; i<editors_.size(); i++) {
						if (editors_.get(i) instanceof IRPTQueryTableSubViewEditor) {
							((IRPTQueryTableSubViewEditor)editors_.get(i)).setLevelIdentifier(levelIdentifier);
						}
					}
					
					if (updateSubViews) {
						// Reset the target data of the structure panel.
						structurePanel_.setTargetData(null);
						this.metaDataIdChanged(getMetaDataIdentifier());
					}
				}
			}
		}
	}
	

	/*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#mountEditor(java.lang.String, com.zalrizo.report.view.util.edit.IRPTMultiplePageEditor)
     */
	protected void mountEditor(String identifier, IRPTMultiplePageEditor editor) {
		super.mountEditor(identifier, editor);
		
		// An editor mounted after a level change still receives the current level, which may be
		// null.
		if (editor instanceof IRPTQueryTableSubViewEditor) {
			((IRPTQueryTableSubViewEditor)editor).setLevelIdentifier(levelIdentifier);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#getSubViewCreatorRegistry()
	 */
	protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
		return RPTQueryTableSubViewCreatorRegistry.getInstance();
	}

	/*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#getFieldsMetaData(java.lang.Object)
     */
    protected IFieldsMetaData getFieldsMetaData(Object metaDataIdentifier) {
       // Every field lookup in the base panel is narrowed to the current level.
       return getFieldsMetaDataForLevel(metaDataIdentifier, levelIdentifier);
    }
   
    /**
     * The levelIdentifier parameter shadows the field of the same name. With a null level, all
     * fields of the tree meta data are returned. Otherwise only the fields of that level are
     * returned: a level listing fields a and b yields a subset holding just a and b.
     */
    private IFieldsMetaData getFieldsMetaDataForLevel(Object metaDataIdentifier, Object levelIdentifier) {
        IFieldsMetaData fieldsMetaData = null;
        // The tree meta data for the given id must exist, because it is dereferenced without a
        // check.
        IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(metaDataIdentifier);
       
        // If a level is given, only the fields of that level are returned.
        fieldsMetaData = levelIdentifier != null ? 
        		RPTVUtilityFunctions.buildFieldsMetaDataSubset(treeMetaData.getFieldsMetaData(), 
        				treeMetaData.getLevelsMetaData().getFieldIdentifiers(levelIdentifier)) :
        			treeMetaData.getFieldsMetaData();
        
        return fieldsMetaData;
    }
	
    /*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#getMetaDataIds()
     */
    protected Object[] getMetaDataIds() {
    	// The ids follow the order of all registered tree meta datas.
    	IRPTTreeMetaData[] metaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
    	Object[] metaDataIds = new Object[metaDatas.length];
    	for (int i=0; i<metaDataIds.length; i++) {
    		metaDataIds[i] = metaDatas[i].getIdentifier();
    	}
    	return metaDataIds;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#setFieldNames(java.lang.Object[])
     */
    protected void setFieldNames(Object[] fieldIds) {
    	// A null array becomes an empty string array. Otherwise every id is converted to a string
    	// before reaching the base class.
    	super.setFieldNames(fieldIds != null ? 
    			UtilityFunctions.toStringArray(fieldIds) : EmptyArrays.STRING_ARRAY);
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#setReportReferences(com.zalrizo.report.IRPTReportReference[], com.zalrizo.report.IRPTReportReference[], boolean)
     */
	protected void setReportReferences(IRPTReportReference[] references,
			IRPTReportReference[] secondaryReferences, boolean reset) {
		// The level is updated first, with sub-view refresh off, so the base reference handling
		// already sees the new level.
		updateForReferences(references, false);
		
		super.setReportReferences(references, secondaryReferences, reset);
	}

	/*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#changeQueryIfAllowed(com.zalrizo.report.IRPTReportReference)
     */
	protected IRPTReportReference changeQueryIfAllowed(IRPTReportReference reference) {
		// Only a plain RPTReportReference is changed, only when its query is not already a
		// level-node-records query, and only once a tree element spec is known.
		if (reference instanceof RPTReportReference && 
				!(reference.getStateQuery() instanceof RPTLevelNodeRecordsStateQuery) &&
				treeElementSpec != null) 
		{
			// Let's change the reference if the target state query type is allowed.
			IRPTStateQuery stateQuery = null;
			// The permissioned query is preferred over the plain one, and both use the first
			// grouping condition of the tree element. If neither filter is allowed, the reference
			// is returned unchanged.
			if (RPTUtilityFunctions.isReportFilterAllowed(RPTPermissionedLevelNodeRecordsStateQuery.class)) {
				stateQuery = new RPTPermissionedLevelNodeRecordsStateQuery(
						treeElementSpec.getGroupingConditionIdentifierAt(0), 
						treeElementSpec.getTreeMetaDataIdentifier());
			}
			else if (RPTUtilityFunctions.isReportFilterAllowed(RPTLevelNodeRecordsStateQuery.class)) {
				stateQuery = new RPTLevelNodeRecordsStateQuery(
						treeElementSpec.getGroupingConditionIdentifierAt(0));
			}
			
			if (stateQuery != null) {
				reference = ((RPTReportReference)reference).deriveReference(stateQuery);	
			}
		}
		
		return reference;
	}
	
    /*
     * (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#updateForReport(com.zalrizo.report.IRPTElementSpec, boolean)
     */
	protected boolean updateForReport(IRPTElementSpec elementSpec, boolean ranOnTheFly) {
		// Only chain report specs that contain a tree element spec are handled. Any other input
		// returns false.
		if (elementSpec instanceof RPTChainReportSpec) {
			RPTChainReportSpec spec = (RPTChainReportSpec)elementSpec;
			// This local variable shadows the field. The field takes its value a few lines below,
			// before the user is asked anything, so it stays set even if the meta data change is
			// refused.
			RPTTreeElementSpec treeElementSpec = spec.findLastElementSpecOfClass(RPTTreeElementSpec.class);
			if (treeElementSpec != null) {
				Object reportMetaDataId = treeElementSpec.getTreeMetaDataIdentifier();
				Object currentMetaDataId = getMetaDataIdentifier();
				
				this.treeElementSpec = treeElementSpec;
				
				// A refusal is asked for only when the report runs on the fly and names a meta
				// data different from the current one. Refusing returns false without changing the
				// meta data.
				if (ranOnTheFly && reportMetaDataId != null && 
						!reportMetaDataId.equals(currentMetaDataId) && 
					!RPTVUtilityFunctions.requestChangeMetaDataId(this)) 
				{
					// If user refused to proceed with changing the meta data identifier,
					// do nothing.
					return false;
				}
				
				// A non-null id is always applied and reported as true, even when it equals the
				// current one.
				if (reportMetaDataId != null) {
					setMetaDataIdentifier(reportMetaDataId);
					return true;
				}
			}
		}
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#getUserFieldDependencies(com.zalrizo.util.IFieldMetaData)
	 */
	protected Object[] getUserFieldDependencies(IFieldMetaData selectedFieldMetaData) {
		// Dependencies are returned only when a tree element spec and a level are both known and
		// the selected field is a tree field. In every other case the result is an empty array.
		return treeElementSpec != null && levelIdentifier != null && 
			(selectedFieldMetaData instanceof IRPTTreeFieldMetaData) ? 
				((IRPTTreeFieldMetaData)selectedFieldMetaData).getFieldInstance().
					getSameLevelDependencies(treeElementSpec, levelIdentifier) : 
				EmptyArrays.STRING_ARRAY;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#getBackendFieldIds(java.lang.Object)
	 */
	protected Object[] getBackendFieldIds(Object metaDataIdentifier) {
		// Fields come from the level spec only when the tree element spec belongs to the requested
		// meta data. A missing level spec, or null field identifiers, falls back to the base
		// class.
		Object[] backendFields = null;
		if (levelIdentifier != null && treeElementSpec != null && 
				treeElementSpec.getTreeMetaDataIdentifier().equals(metaDataIdentifier)) 
		{
			RPTLevelSpec levelSpec = treeElementSpec.getLevelSpec(levelIdentifier);
			if (levelSpec != null) {
				backendFields = levelSpec.getFieldIdentifiers();	
			}
		}
		return backendFields != null ? backendFields : super.getBackendFieldIds(metaDataIdentifier);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#getViewRequiredFieldIds()
	 */
	protected Object[] getViewRequiredFieldIds() {
		// The level is passed as a string, or as null when none is set.
		return RPTQueryTableViewSpec.getViewRequiredFieldIds(getMetaDataIdentifier(), 
				levelIdentifier != null ? levelIdentifier.toString() : null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#setViewSpec(com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec, com.zalrizo.report.edit.view.IRPTEditorActivationParameters)
	 */
	public void setViewSpec(RPTBaseTableViewSpec viewSpec, IRPTEditorActivationParameters parameters) {
		// Both values are cleared before the base panel loads the new spec, so nothing from the
		// previously edited spec remains.
		treeElementSpec = null;
		levelIdentifier = null;
		
		super.setViewSpec(viewSpec, parameters);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel#createViewSpec(java.lang.String, com.zalrizo.report.view.util.mditable.IRPTClientTableInfo, com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings, com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings, com.zalrizo.report.view.util.alert.RPTAlertSpec[], com.zalrizo.report.view.util.RPTLogSettings, com.zalrizo.report.view.util.IRPTMenuConfigProvider, com.zalrizo.report.IRPTReportReference[], com.zalrizo.report.IRPTReportReference[], boolean)
	 */
	protected IRPTViewSpec createViewSpec(String viewEditorTitle,
			IRPTClientTableInfo clientTableInfo,
			IRPTTableSubViewSettings subViewSettings,
			IRPTTableViewEditingSettings viewEditingSettings,
			RPTAlertSpec[] alertSpecs,
			RPTLogSettings logSettings,
			IRPTMenuConfigProvider menuProvider,
			IRPTReportReference[] references,
			IRPTReportReference[] secondaryReferences, boolean justOpenEditor) 
	{
		// The current level, possibly null, is stored in the new view spec.
		return new RPTQueryTableViewSpec(viewEditorTitle, clientTableInfo, 
				subViewSettings, viewEditingSettings, levelIdentifier, 
				alertSpecs, logSettings, menuProvider, references, 
				secondaryReferences, justOpenEditor);
	}
}
