/*
 * Serves as the base for defaulting providers that read a value out of a table-valued field.
 * initialize stores the table field name from the Config element. getValue checks that this
 * field's metadata is table-model metadata and that its current value is a TableDataModelValue.
 * Only then does it pass the name mapping and table model to the subclass's getValueFromTable. The
 * result, or null after a logged error, is wrapped by createValue in a Value typed for the field
 * being defaulted.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.TableModelFieldMetaData;

/**
 * Abstract base class for value providers for defaulting fields from Table Data model.
 */
public abstract class ValueFromTableProvider implements IFieldValueConfigurableProvider {
	protected final static String CONFIG_ELEMENT="Config";
	private static final String fieldNameKey="tableFieldName";
	private String fieldName;

	/* (non-Javadoc)
	 * @see com.zalrizo.util.defaulting.IFieldValueConfigurableProvider#initialize(java.lang.Object, com.zalrizo.util.xml.XMLData)
	 */
	@Override
	public void initialize(Object fieldId, XMLData config) {
		// The column subclass reads its own column name from this same Config element after
		// calling this method.
		XMLData c=config.getDocumentPart(CONFIG_ELEMENT, true);
		fieldName=c.getAttributeStringValue(fieldNameKey);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.util.defaulting.IFieldValueProvider#getValue(java.lang.Object, com.zalrizo.util.defaulting.IDefaulterDataProvider)
	 */
	@Override
	public Object getValue(Object fieldId, IDefaulterDataProvider provider)
			throws DefaulterException {
		IFieldsMetaData fmd=provider.getFieldsMetaData();
		IFieldMetaData fd=fmd.getFieldMetaDataById(fieldName);
		// Each failed check logs an error with a new exception for its stack trace, then returns a
		// Value holding null instead of throwing.
		if (fd instanceof TableModelFieldMetaData) {
			INameMapping nm=((TableModelFieldMetaData)fd).getNameMapping();
			Object tmv=provider.getValue(fieldName);
			if (tmv instanceof TableDataModelValue) {
				ITableDataModel tableModel=((TableDataModelValue)provider.getValue(fieldName)).tableModelValue();
				return createValue(fieldId, getValueFromTable(nm, tableModel), fmd);
			} else {
				GlobalSystem.getLogFacility().error().write("Value "+tmv+" of field '"+fieldName+"' is not a table model value", new Exception("Stack trace"));
				return createValue(fieldId, null, fmd);
			}
		} else {
			GlobalSystem.getLogFacility().error().write("Field '"+fieldName+"' is not a table model field", new Exception("Stack trace"));
			return createValue(fieldId, null, fmd);
		}
	}

	/**
	 * Returns value of the field from the specified table model.
	 * @param nm - the table's name mapping
	 * @param tm - table data model
	 * @return the value
	 */
	protected abstract Object getValueFromTable(INameMapping nm, ITableDataModel tm);

	private static Value createValue(Object valueFieldId, Object v, IFieldsMetaData md) {
		// Type 0 is used when the field being defaulted has no metadata.
		int type=0;
		IFieldMetaData fmd=md.getFieldMetaDataById(valueFieldId);
		if (fmd != null)
			type=fmd.getType();
		Value av=new Value(type);
		av.setValue(v);
		return av;
	}

}
