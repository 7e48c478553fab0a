/*
 * Holds two table editing flags and a map of custom editor descriptors keyed by field id. The copy
 * constructor reads another settings object's flags and descriptors, and correctSettings later
 * removes descriptors for fields that the table metadata lacks. Equality compares both flags and
 * the whole descriptor map.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class RPTTableViewEditingSettings implements IRPTTableViewEditingSettings
{
	protected boolean	liveEditableFields_ = true;
	protected boolean	canApplyDefaultValuesAtOnce_ = false;

	/**
	 * The TreeMap orders keys naturally, so field ids must be mutually comparable; a null key or
	 * ids of mixed types throw on put.
	 */
	private Map<Object, ICustomFieldEditorDescriptor> customFieldEditorDescriptors = new TreeMap<Object, ICustomFieldEditorDescriptor>();

	public RPTTableViewEditingSettings()
	{
		super();

		liveEditableFields_ = true;
		canApplyDefaultValuesAtOnce_ = false;
	}

	public RPTTableViewEditingSettings(IRPTTableViewEditingSettings settings)
	{
		super();

		liveEditableFields_ = settings.isLiveEditableFields();
		canApplyDefaultValuesAtOnce_ = settings.canApplyDefaultValuesAtOnce();
		// Every id the other settings report is copied, together with whatever descriptor it
		// returns for that id, including null.
		Object[] fieldIds = settings.getFieldIds();

		for (int i = 0; i < fieldIds.length; i++)
		{
			customFieldEditorDescriptors.put(fieldIds[i], settings.getCustomFieldEditorDescriptor(fieldIds[i]));
		}
	}


	public Object[] getFieldIds()
	{
		// An empty map returns the shared empty array; otherwise a new array is returned, already
		// ordered by the TreeMap and sorted again.
		if (customFieldEditorDescriptors.isEmpty())
		{
			return EmptyArrays.OBJECT_ARRAY;
		}
		else
		{
			Object[] fieldIds = customFieldEditorDescriptors.keySet().toArray();

			Arrays.sort(fieldIds);

			return fieldIds;
		}
	}

	public ICustomFieldEditorDescriptor getCustomFieldEditorDescriptor(Object fieldId)
	{
		return customFieldEditorDescriptors.get(fieldId);
	}


	public boolean isLiveEditableFields()
	{
		return liveEditableFields_;
	}

	public boolean canApplyDefaultValuesAtOnce()
	{
		return canApplyDefaultValuesAtOnce_;
	}

	public void correctSettings(Object blockId)
	{
		// With no descriptors the metadata lookup is skipped entirely.
		if (!customFieldEditorDescriptors.isEmpty())
		{
			IFieldsMetaData fieldsMetaData;
			// A null block id uses the registry's default table metadata instead of block-specific
			// metadata.
			if (blockId != null)
			{
				fieldsMetaData = ((IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(blockId)).getFieldsMetaData();
			}
			else
			{
				fieldsMetaData = ((IRPTTableMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(
				IRPTTableMetaData.class)).getFieldsMetaData();
			}

			Object[] allowedFormulaFields = fieldsMetaData.getAllFieldIds();
			// Every id that excludeFromArray returns for the descriptor ids against the metadata
			// ids is removed from the map.
			Object[] fieldsToCorrect = UtilityFunctions.excludeFromArray(getFieldIds(), allowedFormulaFields);
			if (fieldsToCorrect.length > 0)
			{
				for (int i = 0; i < fieldsToCorrect.length; i++)
				{
					customFieldEditorDescriptors.remove(fieldsToCorrect[i]);
				}
			}
		}
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer("Table View Editing Settings:\n");
		result.append("liveEditableFields = ").append(liveEditableFields_).append("\n");
		result.append("canApplyDefaultValuesAtOnce = ").append(canApplyDefaultValuesAtOnce_).append("\n");
		result.append("Editable fields : ").append(customFieldEditorDescriptors.toString());
		result.append("\n");
		return result.toString();
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		boolean result = false;
		if (obj instanceof RPTTableViewEditingSettings)
		{
			RPTTableViewEditingSettings that = (RPTTableViewEditingSettings) obj;
			// Only another RPTTableViewEditingSettings can be equal; other implementations of the
			// interface never are, even with the same values.
			result = that.isLiveEditableFields() == isLiveEditableFields() &&
					 that.canApplyDefaultValuesAtOnce() == canApplyDefaultValuesAtOnce() &&
					 customFieldEditorDescriptors.equals(that.customFieldEditorDescriptors);
		}
		return result;
	}

	protected void addFieldEditorDescriptor(Object fieldId, ICustomFieldEditorDescriptor descriptor)
	{
		// Replaces any existing descriptor for the same field id.
		customFieldEditorDescriptors.put(fieldId, descriptor);
	}
}
