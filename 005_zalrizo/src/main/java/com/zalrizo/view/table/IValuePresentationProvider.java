package com.zalrizo.view.table;

import com.zalrizo.util.IFieldMetaData;

/**
 * Interface that should be implemented by classes to convert values in the related cells.
 * 
 * 
 */
public interface IValuePresentationProvider {
	/**
	 * Gets value presentation for the related cell.
	 * 
	 * @param columnId column id.
	 * @param originalValue
	 * @return new value presentation.
	 */
	public String getFieldValuePresentation(Object columnId, Object originalValue);
	
	/**
	 * Same as the two-argument form, but the field metadata is passed in, so the implementation
	 * need not look it up by column id.
	 */
	public String getFieldValuePresentation(Object columnId, Object originalValue, IFieldMetaData fieldMeta);
}
