/*
 * Adds one shared column to a level of a tree view spec, working like the table applier but per
 * level. The level comes from the path, custom-field metadata is looked up in the sample, the
 * field is added to that level's structure, and the first selection-table sub-view of the level
 * whose name matches the path receives the column and its width.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.util.IFieldMetaData;

import java.util.List;

public class RPTColumnToTreeViewSpecApplier extends RPTColumnToViewSpecDefaultApplier implements IRPTColumnToViewApplier
{

	public void applyColumn(IRPTViewSpec viewSpec, String insertedColumn, List<RPTWorkspacePatch.PathElement> path, IRPTSubViewSettings insertedSettings, IRPTViewSpec sampleViewSpec, Object customPatchInfo)
	{
		// The path needs at least four elements: the third names the selection-table sub-view and
		// the fourth is the level key.
		String viewSettingName = (String) path.get(2).getElementId();
		
		Object levelName = path.get(3).getElementId();
		
		RPTTreeViewSpec spec = (RPTTreeViewSpec) viewSpec;
		
		RPTTreeViewSpec sample = (RPTTreeViewSpec) sampleViewSpec;
		
		// The custom-field check and metadata lookup pass customPatchInfo as the sample's level
		// key, while the structure changes use levelName.
		if (isCustomField(sample, customPatchInfo, insertedColumn))
		{
			spec.addCustomTreeFields(levelName, new IFieldMetaData[] {getMetadataByFieldName(sample, insertedColumn, customPatchInfo)});
		}
		
		spec.addFieldsToStructure(levelName, new String[] {insertedColumn});
		
		// Settings are read for the level just extended; the loop only considers
		// RPTTreeSelectionTableViewSettings entries.
		IRPTLevelSettings levelSettings = spec.getPanelSettings().getLevelSettings(levelName);
		
		for (int i = 0; i < levelSettings.getSubViewCount(); i++)
		{
			if (!(levelSettings.getSubViewSettingsAt(i) instanceof RPTTreeSelectionTableViewSettings))
				continue;
			
			RPTTreeSelectionTableViewSettings selectionSettings = (RPTTreeSelectionTableViewSettings) levelSettings.getSubViewSettingsAt(i);
			
			if (!selectionSettings.getName().equals(viewSettingName))
				continue;
			
			IRPTColumnInfo columnInfo = selectionSettings.getColumnInfo();
			
			((RPTColumnInfo)columnInfo).addColumns(new String[] {insertedColumn});
			
			IRPTColumnSizesInfo sizesInfo = ((RPTColumnInfo)columnInfo).getColumnSizesInfo();
			
			int insertedSize = getColumnSize(insertedSettings, insertedColumn);
			
			// A size of zero or below, including the -1 getColumnSize returns when nothing is
			// found, leaves the column size unset.
			if (insertedSize > 0)
			{
				((RPTColumnSizesInfo)sizesInfo).setColumnSize(insertedColumn, insertedSize);
			}
			
			return;
		}
	}

}
