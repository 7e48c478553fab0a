/*
 * Merges one pushed table subview into a table view spec. A subview with the same name is replaced
 * in its place, and otherwise the subview is appended. The fields the subview uses are then added
 * to the view's structure, and matching custom field definitions are first copied from the source
 * spec.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.util.IFieldMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class RPTTableSubviewToViewSpecApplier implements IRPTSubviewToViewSpecApplier {
    
    @Override
    public void applySubview(IRPTViewSpec mainViewSpec, IRPTSubViewSettings subViewSettings,
    		IRPTViewSpec viewSpecToApply, Object patchedContentId
    		) {
    	// The main spec must be a table view spec whose subview settings are a table subview
    	// container, and subViewSettings must be a table subview, or the casts throw
    	// ClassCastException.
    	IRPTBaseTableViewSpec tableViewSpec = (IRPTBaseTableViewSpec)mainViewSpec;
    	RPTTableSubViewContainerSettings tableSubviewContainerSettings = (RPTTableSubViewContainerSettings)
    		tableViewSpec.getSubViewSettings();
    	boolean applied = false;
    	// Removing and then adding at index i keeps the subview's position; the loop stops at the
    	// first name match.
    	for (int i = 0; i < tableSubviewContainerSettings.getSubViewCount(); i ++) {
    		if(tableSubviewContainerSettings.getSubViewSettingsAt(i).
    			getName().equals(subViewSettings.getName())) {
    			tableSubviewContainerSettings.removeSubViewSettingsAt(i);
    			tableSubviewContainerSettings.addSubViewSettingsAt(i, 
    			    (IRPTTableSubViewSettings)subViewSettings);
    			applied = true;
    			break;
    		}
    	}
    	if(!applied) {
    		tableSubviewContainerSettings.addSubViewSettings(
    		    (IRPTTableSubViewSettings)subViewSettings);
    	}
    	
    	// Field merging happens only for client info of the RPTClientTableInfo kind, and the
    	// subview has been applied by this point in either case.
    	if(tableViewSpec.getClientTableInfo() == null || 
    			!RPTClientTableInfo.class.isAssignableFrom(tableViewSpec.getClientTableInfo().getClass())) {
    		return;
    	}
    	Object[] usedCustomFieldIds = subViewSettings.getUsedFieldIdentifiers(false);
    	Set customFieldsToApply = new HashSet();
    	Collections.addAll(customFieldsToApply, usedCustomFieldIds);
    	
    	List appliedCustomFieldMetaDatasList = new ArrayList();
    	Set appliedCustomFieldIdsSet = new HashSet();
    	int customTableFieldsCount = ((IRPTBaseTableViewSpec)viewSpecToApply).getCustomTableFields() 
    		!= null ? ((IRPTBaseTableViewSpec)viewSpecToApply).getCustomTableFields().getFieldMetaDataCount() : 0;
		// Each source custom field whose identifier the subview uses leaves the pending set and is
		// kept with its metadata; e.g. used ids {a, b} with source custom fields a and x keep a
		// and leave b pending.
		for(int i = 0; i < customTableFieldsCount; i++) {
			IFieldMetaData thisCustomFieldMetaData = (
				(IRPTBaseTableViewSpec)viewSpecToApply).
				getCustomTableFields().getFieldMetaDataAt(i);
			if(customFieldsToApply.remove(thisCustomFieldMetaData.getIdentifier())) {
				appliedCustomFieldMetaDatasList.add(thisCustomFieldMetaData);
				appliedCustomFieldIdsSet.add(thisCustomFieldMetaData.getIdentifier());
			}
		}

    	// Identifiers with no custom definition in the source, such as b above, go straight into
    	// the structure.
    	tableViewSpec.addFieldsToStructure(
			customFieldsToApply.toArray(new String[customFieldsToApply.size()]));
		
		if(appliedCustomFieldMetaDatasList.size() > 0) {
			tableViewSpec.addCustomTableFields(
				(IFieldMetaData[])appliedCustomFieldMetaDatasList.toArray(
				new IFieldMetaData[appliedCustomFieldMetaDatasList.size()]));
			tableViewSpec.addFieldsToStructure(appliedCustomFieldIdsSet.toArray(new Object[appliedCustomFieldIdsSet.size()]));
		}
    }
}
