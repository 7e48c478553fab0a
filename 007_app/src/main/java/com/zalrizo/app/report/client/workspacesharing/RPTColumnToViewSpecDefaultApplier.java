/*
 * Static lookups that tell whether a column is a custom field of a table or tree view spec and
 * fetch its metadata, plus a width reader shared by the two column appliers. Each lookup is a
 * linear scan comparing the given id with getIdentifier() via equals, so the first match wins.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.util.IFieldMetaData;

public class RPTColumnToViewSpecDefaultApplier
{
	public static IFieldMetaData getMetadataByName(IRPTBaseTableViewSpec viewSpec, Object columnName)
	{
		// Returns null for a null spec or name, and also when no custom table field has this
		// identifier.
		if (viewSpec == null || columnName == null) return null;
		for (int i = 0; i < viewSpec.getCustomTableFields().getFieldMetaDataCount(); i++)
		{
			if (columnName.equals(viewSpec.getCustomTableFields().getFieldMetaDataAt(i).getIdentifier())) {
				return viewSpec.getCustomTableFields().getFieldMetaDataAt(i);
			}
		}
		return null;
	}

    public static boolean isCustomField(IRPTViewSpec viewSpec, Object columnName)
    {
    	if (viewSpec == null || columnName == null) return false;
    	// Specs that are not table specs never report custom table fields.
    	if (!(viewSpec instanceof IRPTBaseTableViewSpec))
    		return false;
    	IRPTBaseTableViewSpec spec = (IRPTBaseTableViewSpec) viewSpec;
    	for (int i = 0; i < spec.getCustomTableFields().getFieldMetaDataCount(); i++)
    	{
            if (columnName.equals(spec.getCustomTableFields().getFieldMetaDataAt(i).getIdentifier()))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isCustomField(IRPTViewSpec viewSpec, Object levelId, Object fieldId)
    {
    	if (viewSpec == null || fieldId == null) return false;
    	// Only RPTTreeViewSpec specs are searched, and only among the custom fields of the given
    	// level; a null levelId is not rejected here.
    	if (!(viewSpec instanceof RPTTreeViewSpec))
    		return false;
    	RPTTreeViewSpec spec = (RPTTreeViewSpec) viewSpec;
    	for (int i = 0; i < spec.getCustomTreeFields().getFieldMetaDataCount(levelId); i++)
    	{
            if (fieldId.equals(spec.getCustomTreeFields().getFieldMetaDataAt(levelId, i).getIdentifier()))
            {
                return true;
            }
        }
        return false;
    }

    public static IFieldMetaData getMetadataByFieldName(RPTTreeViewSpec viewSpec, Object fieldId, Object levelId)
    {
    	// The spec type is fixed by the signature, so only a null spec or field id short-circuits
    	// to null.
    	if (viewSpec == null || fieldId == null) return null;
    	for (int i = 0; i < viewSpec.getCustomTreeFields().getFieldMetaDataCount(levelId); i++)
    	{
    		if (fieldId.equals(viewSpec.getCustomTreeFields().getFieldMetaDataAt(levelId, i).getIdentifier()))
    		{
    			return viewSpec.getCustomTreeFields().getFieldMetaDataAt(levelId, i);
            }
        }
        return null;
    }
    
    protected int getColumnSize(IRPTSubViewSettings insertedSettings, Object insertedColumn)
    {
		// -1 means no width was found; callers set a size only when the result is above zero.
		// Either sub-view type reads the width from its column info, and any other type keeps -1.
		int insertedSize= -1;
		if (insertedSettings instanceof RPTTreeSelectionTableViewSettings)
			insertedSize = ((RPTTreeSelectionTableViewSettings)insertedSettings).getColumnInfo().getColumnSize(insertedColumn);
		if (insertedSettings instanceof RPTTableSubViewTableSettings)
			insertedSize = ((RPTTableSubViewTableSettings)insertedSettings).getColumnInfo().getColumnSize(insertedColumn);
		return insertedSize;
    }
}
