/*
 * Merges one tree-selection subview into a tree view spec at the level given by context, either
 * replacing the subview of the same name or appending it. It then makes sure every field the
 * subview uses is present in the destination's structure. The used field ids are split in two: ids
 * that match the provider spec's custom tree fields have their metadata copied into the
 * destination before the ids are added, and the remaining ids are added directly as ordinary
 * fields. Both specs are cast to RPTTreeViewSpec and the settings to
 * IRPTTreeSelectionViewSettings, so other types fail with ClassCastException.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelUsedFieldsProvider;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.util.IFieldMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class RPTTreeSubviewToViewSpecApplier implements IRPTSubviewToViewSpecApplier{


	
	
	@Override
	public void applySubview(IRPTViewSpec viewSpecToUpdate, IRPTSubViewSettings settings, IRPTViewSpec providerSpec, Object context) {

		
		RPTTreeViewSpec dest= (RPTTreeViewSpec) viewSpecToUpdate;
		// Subview list for the level addressed by context; every later lookup and addition uses
		// the same context.
		IRPTLevelSettings ds= dest.getPanelSettings().getLevelSettings(context);

		boolean exist=false;
		// Matching is by name only. The first entry with the same name is replaced in place, so
		// the subview keeps its position, and any later duplicates are left alone.
		for(int i=0;i<ds.getSubViewCount();i++){

			if(ds.getSubViewSettingsAt(i).getName().equals(settings.getName())){
				ds.setSubViewSettingsAt(i, (IRPTTreeSelectionViewSettings) settings);
				exist=true;
				break;

			}
		}
		if(!exist){
			ds.addSubViewSettings( (IRPTTreeSelectionViewSettings) settings);
		}

		
		Object[] usedFIds;
		// Level-aware settings report the fields they use for this context; other settings fall
		// back to the context-free list, called with false.
		if(settings instanceof IRPTLevelUsedFieldsProvider )
		usedFIds= ((IRPTLevelUsedFieldsProvider)settings).getUsedFieldIdentifiers(context);
		else
			usedFIds= settings.getUsedFieldIdentifiers(false);
		
		// Copying into a set drops duplicate ids, so each field is added only once.
		Set<Object> uf= new HashSet<Object>();
		Collections.addAll(uf, usedFIds);
		List<IFieldMetaData> cf= new ArrayList<IFieldMetaData>();
		Set<Object> customFieldIds= new HashSet<Object>();
		
		
		// When the provider has no custom tree fields, the loop runs zero times and every used id
		// is treated as an ordinary field.
		int size= ((RPTTreeViewSpec)providerSpec).getCustomTreeFields()!=null?((RPTTreeViewSpec)providerSpec).getCustomTreeFields().getFieldMetaDataCount(context):0;
		for(int i=0;i<size;i++){
			
			IFieldMetaData fmd=((RPTTreeViewSpec)providerSpec).getCustomTreeFields().getFieldMetaDataAt(context, i);
			// remove() both tests and takes the id out of uf. uf then holds only ordinary field
			// ids, and cf/customFieldIds hold the provider's custom ones.
			if(uf.remove(fmd.getIdentifier())){
				cf.add(fmd);
				customFieldIds.add(fmd.getIdentifier());
			}
		}
		
		
		// The remaining ids go into a String array, so they must all be Strings; any other id type
		// raises ArrayStoreException.
		dest.addFieldsToStructure(context, uf.toArray(new String[uf.size()]));
		// Custom metadata is registered first and its ids are added to the structure afterwards,
		// and only when at least one custom field matched.
		if(cf.size()>0){
			dest.addCustomTreeFields(context, cf.toArray(new IFieldMetaData[cf.size()]));
			dest.addFieldsToStructure(context, customFieldIds.toArray(new Object[customFieldIds.size()]));
		}
		
		
	}




}
