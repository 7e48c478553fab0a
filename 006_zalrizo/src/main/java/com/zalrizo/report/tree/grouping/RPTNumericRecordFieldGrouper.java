package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.value.Value;

/**
 * Splits data to groups according to one field value
 * Numeric field values are supposed to have integral part
 * of its value only and groups are represented as Long values. 
 */
public class RPTNumericRecordFieldGrouper extends RPTGrouperBase
{
	/**
	 * Constructor
	 * 
	 * @param metaData grouper meta-data reference
	 * @throws IllegalArgumentException if metadata argument is null value
	 */
	public RPTNumericRecordFieldGrouper(IRPTGrouperMetaData metaData)
	{
		super(metaData);
	}

	/**
	 * Returns record field identifier that is used by this grouper to get
	 * group value
	 * 
	 * @return Object record field identifier
	 */
	public Object getRecordFieldIdentifier()
	{
		return ((RPTRecordFieldGrouperMetaData) getGrouperMetaData()).getRecordFieldId();
	}

	/**
	 * Returns group value for a given record.
	 * 
	 * @param record
	 *            the record that is considered
	 * @return Object value identifying group of data records that include this
	 *         record
	 */
	public Object getGroupValue(IRPTRecord record)
	{

		Object result = DEFAULT_GROUP_VALUE;
		// An unset field keeps the default "Undefined".
		if (RPTUtilityFunctions.isFieldSetInRecord(record, getRecordFieldIdentifier())){
			int resultIndex = record.getRecordContext().getFieldIndex(
						getRecordFieldIdentifier());
			if (Value.canHaveNumericRepresentation(record.getRecordContext().getFieldTypeAt(resultIndex))){
				double val = record.getNumericFieldValueAt(resultIndex);
				// NaN and infinite values stay "Undefined". Other values are truncated toward
				// zero: 3.9 gives 3 and -3.9 gives -3. Values beyond the long range clamp, so 1e20
				// gives Long.MAX_VALUE.
				if (!Double.isNaN(val) && !Double.isInfinite(val)){
					result = new Long((long)val);
				}
			}
			else{
				// Non-numeric types group by their string. Null or whitespace-only strings become
				// "Undefined", and others are kept untrimmed. Group values can therefore mix Long
				// and String.
				String val = record.getStringFieldValueAt(resultIndex);
				if (val!=null && val.toString().trim().length()>0){
					result = val;
				}
			}

		}

		return result;
	}

	/**
	 * Returns list of all source data fields which are used to create group
	 * values
	 * 
	 * @return Object[] array of source record field dependencies, if no
	 *         dependencies then this method returns empty array, never null
	 */
	public Object[] getSourceRecordDependencies()
	{
		return ((RPTRecordFieldGrouperMetaData) getGrouperMetaData())
				.getRecordFieldDependencies();
	}
	
	protected static final Object DEFAULT_GROUP_VALUE = "Undefined"; 
}
