/*
 * Lets a field-based editor work on one row of an editable table model. Field names become column
 * names through the optional name mapping, or through toString when no mapping is set. Reads,
 * writes and enable flags all go to the row chosen with setEditedEntity. The data model must be
 * set before any field access, because every lookup goes through it. Special modes are kept per
 * field name and cleared whenever that field is given a new value.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class EditorHandlerHelper implements IEditorHandlerHelper
{
	private IEditableTableDataModel dataModel;

	private Component editorComponent;

	private IFieldsMetaData fieldsMetaData;

	/**
	 * Holds the row index that every field operation acts on; it is row 0 until set.
	 */
	private int editedEntity;

	INameMapping nameMapping_;

	/**
	 * Keyed by the field name as passed in, not by the column name.
	 */
	private final Map<Object, SpecialModeInfo> specialModes = new HashMap<Object, SpecialModeInfo>();

	public EditorHandlerHelper(Component editorComponent)
	{
		this.editorComponent = editorComponent;
	}

	public void setNameMapping(INameMapping nameMapping)
	{
		this.nameMapping_ = nameMapping;
	}

	public void setDataModel(IEditableTableDataModel dataModel)
	{
		this.dataModel = dataModel;
	}

	public void setEditedEntity(int editedEntity)
	{
		this.editedEntity = editedEntity;
	}

	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData)
	{
		this.fieldsMetaData = fieldsMetaData;
	}

	public void setValue(Object fieldName, Object value)
	{
		// Setting a value ends any special mode the field was in.
		specialModes.remove(fieldName);
		dataModel.setValueAt(value, editedEntity, getColumnIndex(fieldName));
	}

	public IFieldsMetaData getFieldsMetaData()
	{
		return fieldsMetaData;
	}

	public Object getValue(Object fieldName)
	{
		int index = getColumnIndex(fieldName);
		return (index >= 0) ? dataModel.getValueAt(editedEntity, index) : null;
	}

	public Component getEditorComponent()
	{
		return editorComponent;
	}

	/**
	 * Only editable metadata is changed. Each text becomes both a value and its own description,
	 * and it replaces all previous value infos. Other kinds of metadata are left as they are.
	 */
	public void setValidValues(Object fieldName, String[] validValues)
	{
		IFieldMetaData fieldMetaData =
				(fieldsMetaData == null) ? null : fieldsMetaData.getFieldMetaDataById(fieldName);
		if (fieldMetaData instanceof IEditableFieldMetaData)
		{
			IEditableFieldMetaData editableFieldMetaData = (IEditableFieldMetaData )fieldMetaData;
			editableFieldMetaData.removeAllValueInfos();
			for (String valueText : validValues)
				editableFieldMetaData.addValueInfo(valueText, valueText);
		}
	}

	public String[] getValidValues(Object fieldName)
	{
		IFieldMetaData fieldMetaData =
				(fieldsMetaData == null) ? null : fieldsMetaData.getFieldMetaDataById(fieldName);
		// Returns null when the field has no metadata.
		return (fieldMetaData == null) ? null : UtilityFunctions.toStringArray(fieldMetaData.getValueArray());
	}

	public void setEnabled(Object fieldName, boolean enable, boolean visible)
	{
		dataModel.setEnabled(editedEntity, getColumnIndex(fieldName), enable);
	}

	/**
	 * Enables or disables every cell of the edited row at once.
	 */
	public void setEnabled(boolean enable)
	{
		int columnCount = dataModel.getColumnCount();
		for (int col = 0; col < columnCount; ++col)
			dataModel.setEnabled(editedEntity, col, enable);
	}

	public void setSpecialMode(Object fieldName, SpecialModeInfo specialModeInfo)
	{
		specialModes.put(fieldName, specialModeInfo);
	}

	public SpecialModeInfo checkForSpecialMode(Object fieldName)
	{
		return specialModes.get(fieldName);
	}

	/**
	 * Throws IllegalArgumentException when no column carries the mapped name. When names repeat,
	 * the first matching column wins.
	 */
	protected final int getColumnIndex(Object fieldName)
	{
		String columnName = (nameMapping_ == null) ? fieldName.toString() : nameMapping_.getColumnName(fieldName);
		for (int i = 0; i < dataModel.getColumnCount(); ++i)
		{
			if (dataModel.getColumnName(i).equals(columnName))
				return i;
		}
		throw new IllegalArgumentException("No column for field '" + fieldName + "'");
	}

	/**
	 * Uses the same lookup but reports a missing column as -1 instead of throwing.
	 */
	protected final int getColumnIndexNoException(Object fieldName)
	{
		String columnName = (nameMapping_ == null) ? fieldName.toString() : nameMapping_.getColumnName(fieldName);
		for (int i = 0; i < dataModel.getColumnCount(); ++i)
		{
			if (dataModel.getColumnName(i).equals(columnName))
				return i;
		}
		return -1;
	}
}
