/*
 * Saved description of a query table view: the base table settings plus the tree level identifier
 * the view shows. It accepts record and buffered record events and tree or buffered tree sources.
 * Its client table info is an inner class that takes table metadata from the tree-to-table mapping
 * registry and resolves required fields for the stored level. Required field ids for a level come
 * from the current user's granted tree view structure permission.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.permissions.tree.view.RPTTreeViewStructurePermission;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.metadata.IMetaData;

import java.util.Collection;
import java.util.HashSet;

public class RPTQueryTableViewSpec extends RPTBaseTableViewSpec {

    /**
     * Checked by the creator's isQueryClassAcceptable; a query class must send at least one of
     * these.
     */
    public static final Class[] PROCESSABLE_EVENT_CLASSES = new Class[]{
        RPTRecordEvent.class, RPTBufferedRecordsEvent.class};

    
	/**
	 * Null for specs made with the no-argument constructor.
	 */
	private Object levelIdentifier;
	
	public RPTQueryTableViewSpec() {
        super();
    }

	public RPTQueryTableViewSpec(String name, IRPTClientTableInfo clientTableInfo, IRPTTableSubViewSettings subViewSettings,
            IRPTTableViewEditingSettings editingSettings, Object levelIdentifier, RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings,
            IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference[] sourceStaticReportReferences,
            IRPTReportReference[] sourceDynamicReportReferences, boolean isUserDefined) {
		super(name, clientTableInfo, subViewSettings, editingSettings, alertSpecs, logSettings,
            menuConfigProvider, sourceStaticReportReferences, sourceDynamicReportReferences, isUserDefined);
		this.levelIdentifier = levelIdentifier;
	}

    protected IRPTClientTableInfo createClientTableInfo(Object structureId, Object[] displayedFields,
            IRPTCustomTableFieldsProvider fieldsProvider, int conditionsCount, IRPTTableViewEditingSettings editSettings){
        return new ClientQueryTableInfo(structureId, displayedFields, fieldsProvider, conditionsCount, editSettings);
    }
    
    public boolean canHaveSource(IRPTElementSpec spec, IRPTStateQuery query) {
        return RPTUtilityFunctions.sendsEventsOfClass(spec, query, RPTTreeEvent.class) ||
                        RPTUtilityFunctions.sendsEventsOfClass(spec, query, RPTBufferedTreeEvent.class);
    }
	
    public Object getLevelIdentifier(){
		return levelIdentifier;
	}
	
	protected Object[] getViewRequiredFieldIds() {
		// Needs a non-null level, because the level is passed on in its string form.
		return getViewRequiredFieldIds(getMetaDataIdentifier(), getLevelIdentifier().toString());
	}
	
	public static Object[] getViewRequiredFieldIds(Object structureId, String levelIdentifier){
		// Looks up the "TreeViewStructure" permission for the current user ticket on "*"; a null
		// result or any other permission type yields an empty array.
		BasePermission p = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(), "*", "TreeViewStructure");
		return (p instanceof RPTTreeViewStructurePermission) ? 
           ((RPTTreeViewStructurePermission)p).getRequiredFieldsForLevel(structureId, levelIdentifier) : EmptyArrays.OBJECT_ARRAY;
	}
	
    /**
     * Scans the references in order and returns the first level query. Example: for references [A
     * with another query, B with a level query] it returns B's query; null input or no match gives
     * null.
     */
    public static RPTLevelNodeRecordsStateQuery findFirstQueryInstance(IRPTReportReference[] sourceStaticReportReferences) {
		if(sourceStaticReportReferences != null)
			for(int i = 0; i < sourceStaticReportReferences.length; i++)
				if(sourceStaticReportReferences[i].getStateQuery() instanceof RPTLevelNodeRecordsStateQuery)
					return (RPTLevelNodeRecordsStateQuery)sourceStaticReportReferences[i].getStateQuery();
		return null;
	}

    /**
     * Non-static, so it can read the enclosing spec's level when fields are resolved.
     */
    protected class ClientQueryTableInfo extends ClientTableInfo{
        public ClientQueryTableInfo(Object structureId, Object[] columnIds, IRPTCustomTableFieldsProvider requiredFieldsProvider,
                int conditionsCount, IRPTTableViewEditingSettings editIdsConfig){
           super(structureId, columnIds, requiredFieldsProvider, conditionsCount, editIdsConfig); 
        }

        protected IMetaData getMetaData(Object identifier){
            // Table metadata comes from the mapping registry by identifier, not from the default
            // lookup.
            return RPTTreeToTableMetaDataMappingRegistry.getInstance().getTableMetaData(identifier);
        }
        protected Collection<Object> getRequiredFields(){
            // A fresh HashSet is passed on each call, and the level is read from the enclosing
            // spec at that moment.
            return getRequiredFieldsProvider().resolveFields(getMetaDataIdentifier(), RPTQueryTableViewSpec.this.getLevelIdentifier(), new HashSet<Object>());
        }
    }
}
