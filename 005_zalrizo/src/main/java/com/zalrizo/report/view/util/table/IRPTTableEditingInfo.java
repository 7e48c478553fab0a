/*
 * Per-field editing rules for a report table: field metadata and ids, which fields are editable,
 * auto-capitalized or case-sensitive for type-ahead, custom editor descriptors, and valid values
 * with per-value hidden flags and aliases.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.table.edit.IGeneralTableEditingInfo;

/**Interface that provides information about editing fields.
 * 
*/
public interface IRPTTableEditingInfo extends IGeneralTableEditingInfo {
    IFieldsMetaData getFieldsMetaData();
    Object[] getFieldIds();
	Object[] getEditableFieldIds();
    
	boolean isAutoCapitalizeField(Object fieldId);
	boolean isCaseSensitiveTypeAheadField(Object fieldId);
	boolean isFieldEditable(Object fieldId);
    IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor getCustomFieldEditorDescriptor(Object fieldId);
    Object[] getFieldValidValues(Object fieldId);
    
    boolean isFieldValidValueHidden(Object fieldId, Object validValue);
    String getFieldValidValueAlias(Object fieldId, Object validValue);
}
