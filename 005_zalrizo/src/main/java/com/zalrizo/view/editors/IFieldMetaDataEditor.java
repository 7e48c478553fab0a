package com.zalrizo.view.editors;

import com.zalrizo.util.IFieldMetaData;

import java.awt.Component;

/**
 * Editor for one kind of IFieldMetaData, named by getFieldMetaDataClass. getFieldMetaData returns
 * the value as currently edited.
 */
public interface IFieldMetaDataEditor {

	/**
	 * Return class of IFieldMetaData that can be processed by the editor 
	 */
	public Class getFieldMetaDataClass();
	
	/**
	 * Returns component that can be added to the pane for editing IFieldMetaData.
	 * In some cases this method will set value for the <code>fieldMetaData</code>
	 * to the editing component
	 * 
	 * @param fieldMetaData IFieldMetaData for which component is needed  
	 */
	public Component getEditorComponent( IFieldMetaData fieldMetaData );
	
	/**
	 * Returns current value of the <code>IFieldMetaData</code>
	 */	
	public IFieldMetaData getFieldMetaData();
	
		
}
