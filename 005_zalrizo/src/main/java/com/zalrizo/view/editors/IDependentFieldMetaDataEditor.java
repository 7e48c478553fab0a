package com.zalrizo.view.editors;

import com.zalrizo.util.IFieldsMetaData;

/**
 * Metadata editor whose listeners subscribe to a whole IFieldsMetaData set rather than a single
 * field.
 */
public interface IDependentFieldMetaDataEditor extends IFieldMetaDataEditor {
	
	/**
	 * Sets <code>IFieldsMetaData</code> object to which listeners of the editor will subscribe 
	 */
	public void setFieldsMetaData( IFieldsMetaData fieldsMetaData );	
}
