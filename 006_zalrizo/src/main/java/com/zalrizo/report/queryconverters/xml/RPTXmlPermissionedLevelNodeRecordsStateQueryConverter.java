package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.tree.query.RPTPermissionedLevelNodeRecordsStateQuery;

/**
 * <p>
 * Converter from the RPTPermissionedLevelNodeRecordsStateQuery query to the XML string
 * representation and back
 * </p>
 * 
 */
public class RPTXmlPermissionedLevelNodeRecordsStateQueryConverter extends RPTXmlLevelNodeRecordsStateQueryConverter {
	
	public Class getQueryClass() {
		return RPTPermissionedLevelNodeRecordsStateQuery.class;
	}

	public String getQueryTypeString() {
		// The type string comes from the query metadata, so it stays in step with
		// RPTPermissionedLevelNodeRecordsStateQuery.
		return RPTPermissionedLevelNodeRecordsStateQuery.getMetaData().getQueryTypeString();
	}

	/**
	 * Records always need an update when the tree is updated
	 * 
	 * {@inheritDoc}
	 */
	protected boolean needsRecordUpdateOnTreeUpdate() {
		return true;
	}

	protected IRPTStateQuery createQuery(Object[] pathToRoot, Object mainLevelId, 
			Object[] levelIds, String[] levelFilters, String treeMetaDataName,
			boolean ignoreFilteredRecords, boolean sendUpdateEvents) {
    	// Builds the permissioned query from the parsed values; arguments pass through unchanged
    	// and in the same order.
    	return new RPTPermissionedLevelNodeRecordsStateQuery(pathToRoot, mainLevelId, levelIds, levelFilters, 
    			treeMetaDataName, ignoreFilteredRecords, sendUpdateEvents);
	}
}
