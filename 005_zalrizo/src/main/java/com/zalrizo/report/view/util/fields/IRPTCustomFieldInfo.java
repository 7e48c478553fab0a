/*
 * Read-only view of a custom field, built by RPTFieldDefinitionList.getPersistableInfos from a
 * definition type and field metadata.
 */
package com.zalrizo.report.view.util.fields;

public interface IRPTCustomFieldInfo {
	public String getIdentifier();
	public String getDefinitionType();
	public String[] getAttributeNames();
	public Object getAttribute(String attributeName);
	public Object[] getValidValues();
	public Object getValueDescription(Object value);
}
