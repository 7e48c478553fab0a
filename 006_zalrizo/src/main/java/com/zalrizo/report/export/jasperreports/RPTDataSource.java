/*
 * Feeds an array of report records to Jasper Reports one row at a time: next() advances a cursor
 * over the array, and getFieldValue reads the named field of the current record. Where the field
 * metadata lists value descriptions, values are turned into their descriptions, and text results
 * are escaped before being returned.
 */
package com.zalrizo.report.export.jasperreports;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLDataUtil;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Class <code>RPTDataSource</code> implements a data for filling the report template of Jasper Reports.
 * 
 */
public class RPTDataSource implements JRDataSource {

	private IRPTRecord[] records_;
	private IFieldsMetaData fieldsMetaData_;
	/**
	 * Scratch value reused by every getFieldValue call to turn a numeric field into its string
	 * form.
	 */
	private Value value_ = new Value();
	private int currentIndex_;

	/**
	 * Initializes a new instance of <code>RPTDataSource</code>.
	 * 
	 * @param records
	 *            - the records of this data source.
	 * @param fieldsMetaData
	 *            - the metadata of the records' fields
	 */
	public RPTDataSource(IRPTRecord[] records, IFieldsMetaData fieldsMetaData) {
		super();
		if (records == null) {
			throw new NullPointerException("records");
		}
		this.records_ = records;
		this.fieldsMetaData_ = fieldsMetaData;
		// Starts before the first record, so next() must return true before getFieldValue is
		// called.
		currentIndex_ = -1;
	}

	public Object getFieldValue(JRField field) throws JRException {
		String fieldName = field.getName();
		Object result = null;

		IRPTRecordContext context = records_[currentIndex_].getRecordContext();
		int fieldIndex = context.getFieldIndex(fieldName);
		// A field name unknown to the record context yields null.
		if (fieldIndex >= 0) {
			String stringValue = null;
			if (context.isFieldNumericAt(fieldIndex)) {
				value_.setType(context.getFieldTypeAt(fieldIndex));
				value_.setValue(records_[currentIndex_].getNumericFieldValueAt(fieldIndex));
				stringValue = value_.stringValue();
			} else {
				stringValue = records_[currentIndex_].getStringFieldValueAt(fieldIndex);
			}
			IFieldMetaData fmd = fieldsMetaData_.getFieldMetaDataById(fieldName);
			String description = null;
			if (fmd != null) {
				description = fmd.hasValues() ? (String) fmd.getValueDescription(stringValue) : null;
			}

			// A numeric field with no value description is returned as the raw number; anything
			// else becomes its description or its string form, escaped.
			if (description == null && context.isFieldNumericAt(fieldIndex)) {
				result = records_[currentIndex_].getNumericFieldValueAt(fieldIndex);
			} else {
				result = description != null ? description : stringValue;
				result = XMLDataUtil.replaceWithEscapingWithoutRepeatingExceptQuotes((String) result);
			}
		}
		return result;
	}

	public boolean next() throws JRException {
		// With two records the index goes from -1 to 0 and from 0 to 1, each call returning true;
		// the third call finds 2 not below 2 and returns false without moving.
		if (currentIndex_ + 1 < records_.length) {
			currentIndex_++;
			return true;
		}
		return false;
	}
}
