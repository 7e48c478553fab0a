/*
 * Holds the parameter values of a field-value report query and converts them to and from an XML
 * Parameters element. initialize must run first: it fixes the metadata and the list of allowed
 * field ids, and it creates the value map that every other method uses. getData writes one Field
 * element per stored value into a FieldsList under Parameters. setData reads Field elements back,
 * keeping only ids in the allowed list and typing each value by its field metadata. The
 * show-parameters-editor flag travels with the data and, together with the stored values, decides
 * editBeforeApplying.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class RPTFieldValueReportQuerySpec implements IRPTReportQuerySpec {

	protected static final String PARAMETERS_TAG = "Parameters";
	protected static final String SHOW_PARAMS_EDITOR_ATTR = "showParamatersEditor";
	protected static final String FIELDS_LIST_TAG = "FieldsList";
	protected static final String FIELD_TAG = "Field";
	protected static final String FIELD_VALUE_ATTR = "value";
	protected static final String FIELD_ID_ATTR = "id";
	
	private IFieldsMetaData fieldsMetaData;
	private String[] fieldIds;
	/**
	 * Keyed by field id and created only in initialize, so initialize must run before any method
	 * reads or writes values.
	 */
	private HashMap<String, Value> fieldValues;
	private boolean showParamsEditor;

	/**
	 * Called from the query type's initializeSpec; it replaces the value map, so any earlier
	 * values are dropped.
	 */
	void initialize(IFieldsMetaData fieldsMetaData, String[] fieldIds) {
		this.fieldsMetaData = fieldsMetaData;
		this.fieldIds = fieldIds;
		fieldValues = new HashMap<String, Value>();
	}
	
	public IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData;
	}
	
	public String[] getFieldIds() {
		return fieldIds;
	}
	
	public Value getFieldValue(String fieldId) {
		return fieldValues.get(fieldId);
	}

	/**
	 * Accepts any id, unlike the XML path in setData, which filters ids against fieldIds.
	 */
	public void setFieldValue(String fieldId, Value value) {
		fieldValues.put(fieldId, value);
	}
	
	public void setShowParamsEditor(boolean showParamsEditor) {
		this.showParamsEditor = showParamsEditor;
	}
	
	public boolean getShowParamsEditor() {
		return showParamsEditor;
	}
	
	public XMLData getData() {
		XMLData fieldsListData = XMLData.newInstance(FIELDS_LIST_TAG);
		// The HashMap's iteration order decides the order of the Field elements, so it need not
		// match the order of fieldIds.
		for (Map.Entry<String, Value> entry : fieldValues.entrySet()) {
			Value value = entry.getValue();
			XMLData data = XMLData.newInstance(FIELD_TAG);
			data.setAttributeValue(FIELD_ID_ATTR, entry.getKey());
			// A null-valued entry still produces a Field element carrying only its id, which
			// setData reads back as a typed null Value.
			if (!value.isNull())
				data.setAttributeValue(FIELD_VALUE_ATTR, value.stringValue());
			fieldsListData.addData(data);
		}		
		XMLData data = XMLData.newInstance(PARAMETERS_TAG);
		data.addData(fieldsListData);		
		// The attribute is written only when true; setData treats an absent attribute as false.
		if (showParamsEditor)
			data.setAttributeValue(SHOW_PARAMS_EDITOR_ATTR, true);	
		return data;
	}

	public void setData(XMLData data) {
		// Clearing happens before the null check, so setData(null) empties the values but leaves
		// showParamsEditor as it was.
		fieldValues.clear();
		if (data == null)
			return;
		// Each Field element is routed through the overridable setFieldValue(String, XMLData), so
		// a subclass can claim particular ids.
		ISizedIterator fieldsIt = data.getDocumentPartsByTagName(FIELD_TAG);
		while(fieldsIt.hasNext()) {
			XMLData fieldData = (XMLData)fieldsIt.next();
			String fieldId = fieldData.getAttributeStringValue(FIELD_ID_ATTR);
			setFieldValue(fieldId, fieldData);
		}
		showParamsEditor = data.getAttributeBooleanValue(SHOW_PARAMS_EDITOR_ATTR, false);
	}
	
	protected void setFieldValue(String fieldId, XMLData fieldData) {
		// Ids not in fieldIds are dropped without error. Example: with fieldIds {A, B}, a Field
		// with id C adds nothing.
		if (UtilityFunctions.indexOfInArray(fieldId, fieldIds) > -1) {
			String value = fieldData.getAttributeStringValue(FIELD_VALUE_ATTR, null);
			// The Value is created with the field's metadata type, so the string is converted
			// according to that type; a missing value attribute leaves the Value null-valued.
			Value fieldValue = new Value(fieldsMetaData.getFieldMetaDataById(fieldId).getType());
			if (value != null)
				fieldValue.setValue(value);
			fieldValues.put(fieldId, fieldValue);
		}
	}

	/**
	 * True only when the flag is set and the spec has something to edit. For example, the flag set
	 * with an empty map gives false.
	 */
	public boolean editBeforeApplying() {
		return showParamsEditor && editBeforeApplyingImpl();
	}
	
	protected boolean editBeforeApplyingImpl() {
		return fieldValues.size() > 0;
	}

	public void clearValues() {
		fieldValues.clear();
	}

}
