/*
 * Adds one shared column to a table view spec, copying what it needs from a sample spec. A custom
 * field's metadata is taken from the sample, the column joins the spec's structure, and then the
 * first table sub-view whose name matches the path gets the column and, when known, the sample's
 * width.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.util.IFieldMetaData;

import java.util.List;

public class RPTColumnToTableViewSpecApplier extends RPTColumnToViewSpecDefaultApplier implements IRPTColumnToViewApplier
{
	
	public void applyColumn(IRPTViewSpec viewSpec, String insertedColumn, List<RPTWorkspacePatch.PathElement> path, IRPTSubViewSettings insertedSettings, IRPTViewSpec sampleViewSpec, Object customPatchInfo)
	{
		// The path must hold at least three elements; the third names the table sub-view that
		// receives the column.
		String viewSettingName = (String) path.get(2).getElementId();
		
		IRPTBaseTableViewSpec spec = (IRPTBaseTableViewSpec) viewSpec;
		
		IRPTBaseTableViewSpec sample = (IRPTBaseTableViewSpec) sampleViewSpec;
		
		// Only fields listed among the sample's custom table fields have their metadata copied;
		// ordinary fields are only added to the structure.
		if (isCustomField(sample, insertedColumn))
		{
			spec.addCustomTableFields(new IFieldMetaData[] {getMetadataByName(sample, insertedColumn)});
		}
		
		spec.addFieldsToStructure(new String[] {insertedColumn});
		
		RPTTableSubViewContainerSettings subViewSettings = (RPTTableSubViewContainerSettings) spec.getSubViewSettings();
		
		for (int i = 0; i < subViewSettings.getSubViewCount(); i++)
		{
			if (!(subViewSettings.getSubViewSettingsAt(i) instanceof RPTTableSubViewTableSettings))
				continue;
			
			RPTTableSubViewTableSettings tableSubViewSettings = (RPTTableSubViewTableSettings) subViewSettings.getSubViewSettingsAt(i);
			
			if (!tableSubViewSettings.getName().equals(viewSettingName))
				continue;
			
			IRPTColumnInfo columnInfo = tableSubViewSettings.getColumnInfo();
			
			((RPTColumnInfo)columnInfo).addColumns(new String[] {insertedColumn});
			
			IRPTColumnSizesInfo sizesInfo = ((RPTColumnInfo)columnInfo).getColumnSizesInfo();
			
			int insertedSize = getColumnSize(insertedSettings, insertedColumn);
			
			// getColumnSize returns -1 when no width is found, so a size of zero or below leaves
			// the column size unset.
			if (insertedSize > 0)
			{
				((RPTColumnSizesInfo)sizesInfo).setColumnSize(insertedColumn, insertedSize);
			}
			
			// Stops after the first matching sub-view; if none matches, the column exists only in
			// the structure.
			return;
		}
	}

}
