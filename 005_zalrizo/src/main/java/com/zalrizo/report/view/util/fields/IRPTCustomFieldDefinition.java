/*
 * Contract for one kind of custom field: its type key, a factory for base metadata, whether it can
 * be edited, how it describes fields, and an editor factory.
 */
package com.zalrizo.report.view.util.fields;

import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;

public interface IRPTCustomFieldDefinition {
	
	public String getDefinitionType();
	
	/**
	 * RPTFieldDefinitionList calls this with an empty identifier and indexes the definition by the
	 * result's className attribute.
	 */
	public IEditableFieldMetaData createBaseFieldMetaData(Object identifier);
	
	public boolean isEditable();
	
	public String getDescription(IFieldMetaData fieldMetaData);
	
	public IRPTCustomFieldEditor createCustomFieldEditor();
}
