/*
 * Extends the general table editing info with per-field settings kept in a map keyed by field id.
 * For each field it records whether the field is editable, whether it is auto-capitalised, whether
 * type-ahead search is case-sensitive, an optional custom editor descriptor, and a set of valid
 * values, each with a hidden flag and an alias. A field must be added with addFieldInfo before its
 * valid values can be added, removed or cleared. Lookups on unknown field ids return false or null
 * rather than failing. configureFromSource copies these settings from another IRPTTableEditingInfo
 * after the base settings, and equals compares the base state plus the whole field map.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.table.edit.GeneralTableEditingInfo;
import com.zalrizo.view.table.edit.IGeneralTableEditingInfo;
import com.zalrizo.view.valuealias.FieldValueAliasRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RPTTableEditingInfo extends GeneralTableEditingInfo implements IRPTTableEditingInfo
{
	/**
	 * One valid value of a field with its hidden flag and alias; two are equal when all three
	 * match.
	 */
	private static class FieldValidValueInfo
	{
		Object value_;
		boolean hidden_;
		String alias_;
		
		FieldValidValueInfo(Object value, boolean hidden, String alias)
		{
			value_ = value;
			hidden_ = hidden;
			alias_ = alias;
		}
		
		@Override
		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			
			if (!(o instanceof FieldValidValueInfo))
				return false;
			
			FieldValidValueInfo info = (FieldValidValueInfo) o;
			
			return UtilityFunctions.propertiesEqual(value_, info.value_) &&
				UtilityFunctions.propertiesEqual(alias_, info.alias_) &&
				hidden_ == info.hidden_;
		}
		
		@Override
		public String toString()
		{
			return "[ value = " + value_ + "; alias = " + alias_ + "; hidden = " + hidden_;
		}
	}

	private static class FieldInfo
	{
		Object fieldId_;
		boolean editable_;
		boolean capitalize_;
		boolean caseSensitiveSearch_;
		/**
		 * Keyed by the valid value itself, so adding the same value again replaces its hidden flag
		 * and alias.
		 */
		HashMap<Object, FieldValidValueInfo> validValuesMap_ =
			new HashMap<Object, FieldValidValueInfo>();

        IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor customEditorDescriptor_;

        FieldInfo(Object fieldId, boolean editable, boolean capitalize,
            boolean caseSensitiveSearch, final IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor customEditorDescriptor)
		{
			fieldId_ = fieldId;
			editable_ = editable;
			capitalize_ = capitalize;
			caseSensitiveSearch_ = caseSensitiveSearch;
			customEditorDescriptor_ = customEditorDescriptor;
		}
		
		@Override
		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			
			if (!(o instanceof FieldInfo))
				return false;
			
			FieldInfo info = (FieldInfo) o;
			
			return UtilityFunctions.propertiesEqual(fieldId_, info.fieldId_) &&
				UtilityFunctions.propertiesEqual(customEditorDescriptor_, info.customEditorDescriptor_) &&
				UtilityFunctions.propertiesEqual(validValuesMap_, info.validValuesMap_) &&
				editable_ == info.editable_ && capitalize_ == info.capitalize_ &&
				caseSensitiveSearch_ == info.caseSensitiveSearch_;
		}
		
		@Override
		public String toString()
		{
			return "[ id = " + fieldId_ + "; editable = " + editable_ +
				"; capitalize = " + capitalize_ + "; valid values = " +
				validValuesMap_;
		}
	}

	private IFieldsMetaData fieldsMetaData;
	
	/**
	 * Keyed by field id. Adding the same field id twice replaces the earlier entry along with all
	 * of its valid values.
	 */
	private HashMap<Object, FieldInfo> fieldInfos =
		new HashMap<Object, FieldInfo>();

	public RPTTableEditingInfo(IFieldsMetaData fieldsMetaData)
	{
	    this.fieldsMetaData = fieldsMetaData;
	}

	public RPTTableEditingInfo(IRPTTableEditingInfo source)
	{
	    // The source must not be null, and its fields metadata object is shared rather than
	    // copied.
	    this(source.getFieldsMetaData());
		configureFromSource(source);
	}

	@Override
	public void configureFromSource(IGeneralTableEditingInfo source)
	{
		// Base settings are copied first; a source that is not an IRPTTableEditingInfo contributes
		// only those.
		super.configureFromSource(source);
		
		if (source instanceof IRPTTableEditingInfo)
		{
			IRPTTableEditingInfo rptSource = (IRPTTableEditingInfo) source;
			
			// Fields already held here are kept unless the source has the same id, in which case
			// they are replaced.
			Object[] fieldIds = rptSource.getFieldIds();

			if (fieldIds != null)
			{
				for (Object fieldId : fieldIds)
				{
					// The field is added before its valid values because addFieldValidValueInfo
					// throws for unknown fields.
					addFieldInfo(fieldId, rptSource.isFieldEditable(fieldId),
						rptSource.isAutoCapitalizeField(fieldId),
						rptSource.isCaseSensitiveTypeAheadField(fieldId),
                        rptSource.getCustomFieldEditorDescriptor(fieldId));

					Object[] validValues =
						rptSource.getFieldValidValues(fieldId);
					
					if (validValues != null)
					{
						for (Object validValue : validValues)
						{
							// The alias read here comes from the alias registry; see
							// getFieldValidValueAlias.
							addFieldValidValueInfo(fieldId, validValue,
								rptSource.isFieldValidValueHidden(fieldId, validValue),
								rptSource.getFieldValidValueAlias(fieldId, validValue));
						}
					}
				}
			}
		}
	}
	
	public IFieldsMetaData getFieldsMetaData()
	{
		return fieldsMetaData;
	}

	public Object[] getEditableFieldIds()
	{
		ArrayList<Object> editFieldIds = new ArrayList<Object>();

		// The result follows map order and is not sorted, unlike getFieldIds.
		FieldInfo[] fieldInfos =
			this.fieldInfos.values().toArray(
				new FieldInfo[this.fieldInfos.size()]);
		
		for (int i = 0; i < fieldInfos.length; i++)
		{
			if (fieldInfos[i].editable_)
			{
				editFieldIds.add(fieldInfos[i].fieldId_);
			}
		}
		
		return editFieldIds.toArray();
	}

	public Object[] getFieldIds()
	{
		Object[] fields = fieldInfos.keySet().toArray();
		// Arrays.sort needs ids that are mutually Comparable. Mixed id types, such as a String and
		// an Integer, raise ClassCastException.
		Arrays.sort(fields);
		return fields;
	}
	
	public void addFieldInfo(Object fieldId, boolean editable,
		boolean capitalize, boolean caseSensitiveSearch,
        final IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor customEditorDescriptor)
	{
		// Replaces any existing entry, so valid values added earlier for this id are dropped.
		fieldInfos.put(fieldId,
			new FieldInfo(fieldId, editable, capitalize, caseSensitiveSearch, customEditorDescriptor));
	}

	public void removeField(Object fieldId)
	{
		fieldInfos.remove(fieldId);
	}

	public void removeAllFields()
	{
		fieldInfos.clear();
	}

	public boolean isFieldEditable(Object fieldId)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		return fieldInfo != null ? fieldInfo.editable_ : false;
	}
	
	public boolean isAutoCapitalizeField(Object fieldId)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		return fieldInfo != null ? fieldInfo.capitalize_ : false;
	}
	
	public boolean isCaseSensitiveTypeAheadField(Object fieldId)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		return fieldInfo != null ? fieldInfo.caseSensitiveSearch_ : false;
	}

    public IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor getCustomFieldEditorDescriptor(Object fieldId)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		return fieldInfo != null ? fieldInfo.customEditorDescriptor_ : null;
	}

    public void setCustomFieldEditorDescriptor(Object fieldId, final IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor customEditorDescriptor)
    {
        FieldInfo fieldInfo = fieldInfos.get(fieldId);
        // Unknown field ids are ignored here, whereas the valid-value methods throw for them.
        if ( fieldInfo != null )
            fieldInfo.customEditorDescriptor_ = customEditorDescriptor;
    }

	public Object[] getFieldValidValues(Object fieldId)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		
		// Returns null for an unknown field and an empty array for a known field with no valid
		// values; the order follows the map.
		return fieldInfo != null ? fieldInfo.validValuesMap_.keySet().toArray() : null;
	}
	
	public boolean isFieldValidValueHidden(Object fieldId, Object validValue)
	{
		boolean isHidden = false;
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		
		if (fieldInfo != null)
		{
			FieldValidValueInfo validValueInfo =
				fieldInfo.validValuesMap_.get(validValue);
			
			if (validValueInfo != null)
			{
				isHidden = validValueInfo.hidden_;
			}
		}
		
		return isHidden;
	}

	public String getFieldValidValueAlias(Object fieldId, Object validValue)
	{
		// Reads the global alias registry, not the alias stored by addFieldValidValueInfo, so the
		// result does not depend on this object's fields.
		return FieldValueAliasRegistry.getInstance().getFieldValueAlias(fieldId, validValue);
	}

	public void addFieldValidValueInfo(Object fieldId, Object validValue,
		boolean isHidden, String alias)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		
		// The field must already exist; valid values are never created for an unknown id.
		if (fieldInfo != null)
		{
			fieldInfo.validValuesMap_.put(validValue,
				new FieldValidValueInfo(validValue, isHidden, alias));
		}
		else
		{
			throw new IllegalArgumentException("Field with id '" + fieldId +
				"' is not found.");
		}		
	}
	
	public void removeFieldValidValueInfo(Object fieldId, Object validValue)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		
		if (fieldInfo != null)
		{
			fieldInfo.validValuesMap_.remove(validValue);
		}
		else
		{
			throw new IllegalArgumentException("Field with id '" + fieldId +
				"' is not found.");
		}		
	}

	public void removeEditableFieldAllValidValuesInfo(Object fieldId)
	{
		FieldInfo fieldInfo = fieldInfos.get(fieldId);
		
		if (fieldInfo != null)
		{
			fieldInfo.validValuesMap_.clear();
		}
		else
		{
			throw new IllegalArgumentException("Field with id '" + fieldId +
				"' is not found.");
		}
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		else if (other == null && fieldInfos.size() == 0)
			return true;
		else if (!(other instanceof RPTTableEditingInfo))
			return false;
		else
		{
			RPTTableEditingInfo castOther = (RPTTableEditingInfo) other;
			
			// FieldInfo.equals checks the id, the descriptor, the valid values and all three flags
			// of each field.
			return super.equals(other) &&
				UtilityFunctions.propertiesEqual(fieldInfos, castOther.fieldInfos);
		}
	}
	
	@Override
	public String toString()
	{
		return super.toString() + "; fieldInfos = " + fieldInfos;
	}
}
