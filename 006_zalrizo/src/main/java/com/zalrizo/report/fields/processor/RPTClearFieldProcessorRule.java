package com.zalrizo.report.fields.processor;

import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.util.Arrays;

/**
 * <code>RPTClearFieldProcessorRule</code> is a field processing rule that checks whether 
 * value of one field is contained in list of predefined values and depending on this
 * erases values of other fields (one or more).
 */
public class RPTClearFieldProcessorRule implements IRPTFieldProcessorRule
{
	/**
	 * Rule type identifier.
	 */
	public static final String TYPE = "Clear";

	/**
	 * Only these three fields define the rule. The transient index fields are caches for one
	 * record context and are rebuilt by updateForContext.
	 */
	private Object fieldToCheck_;
	private String[] validValues_;
	private Object[] fieldsToClear_;
	
	private transient int fieldToCheckIndex_;
	private transient int[] fieldsToClearIndices_;
	private transient int[] affectedFieldsIndices_;
	private transient IRPTRecordContext recordContext_;
	

	/**
	 * Creates new <code>RPTClearFieldProcessorRule</code> for specified
	 * fields identifiers and valid field values.
	 * @param fieldToCheck identifier of the field which value will be checked.
	 * @param validValues values of the field which evoke the rule should be applied.
	 * @param fieldsToClear fields to clear values for.
	 * @param fieldsMetaData meta-data for report fields.
	 * @throws IllegalArgumentException if <code>fieldToCheck</code> has
	 * numeric type or is absent in fields meta-data.
	 */
	public RPTClearFieldProcessorRule(Object fieldToCheck, String[] validValues,
			Object[] fieldsToClear, IFieldsMetaData fieldsMetaData) {
		IFieldMetaData field = fieldsMetaData.getFieldMetaDataById(fieldToCheck);
		// The checked field is compared as a string, so fields with a numeric representation are
		// refused here.
		if (field == null || Value.canHaveNumericRepresentation(field.getType())) {
			throw new IllegalArgumentException("Field " + fieldToCheck + " has wrong type or absent in fields metadata");
		}
		fieldToCheck_ = fieldToCheck;
		validValues_ = validValues;
		fieldsToClear_ =  fieldsToClear;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getType()
	 */
	public String getType() {
		return TYPE;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#updateForContext(com.zalrizo.report.record.IRPTRecordContext)
	 */
	public void updateForContext(IRPTRecordContext context) {
		if (recordContext_ != context) {
			recordContext_ = context;
			fieldToCheckIndex_ = context.getFieldIndex(fieldToCheck_);
			// Fields to clear that are absent from the context (negative index) are dropped. The
			// checked field is added to the affected set only when it is present.
			IntArrayList ii = new IntArrayList(fieldsToClear_.length);
			for (int i = 0; i < fieldsToClear_.length; i++) {
				int index = context.getFieldIndex(fieldsToClear_[i]); 
				if (index >= 0) {
					ii.add(index);
				}
			}
			fieldsToClearIndices_ = ii.toArray();
			affectedFieldsIndices_ = fieldToCheckIndex_ >= 0 ? UtilityFunctions.uniteArrays(fieldsToClearIndices_, new int[] {fieldToCheckIndex_}) : fieldsToClearIndices_;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getAffectedFieldIndices()
	 */
	public int[] getAffectedFieldIndices() {
		return affectedFieldsIndices_;
	}


	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getAdjustedStringFieldValue(com.zalrizo.report.record.IRPTRecord, int)
	 */
	public String getAdjustedStringFieldValue(IRPTRecord record, int fieldIndex) {
		// This reports the cleared value without changing the record: null for string fields and
		// NaN for numeric fields.
		return shouldClearFieldValues(record) && UtilityFunctions.indexOfInArray(fieldIndex, fieldsToClearIndices_) >= 0 ? null : record.getStringFieldValueAt(fieldIndex);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getAdjustedNumericFieldValue(com.zalrizo.report.record.IRPTRecord, int)
	 */
	public double getAdjustedNumericFieldValue(IRPTRecord record, int fieldIndex) {
		return shouldClearFieldValues(record) && UtilityFunctions.indexOfInArray(fieldIndex, fieldsToClearIndices_) >= 0 ? Double.NaN : record.getNumericFieldValueAt(fieldIndex);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#applyRuleIfNeeded(com.zalrizo.report.record.IRPTMutableRecord)
	 */
	public void applyRuleIfNeeded(IRPTMutableRecord record) {
		// Numeric fields are cleared to NaN and string fields to null, matching the adjusted-value
		// getters.
		if (shouldClearFieldValues(record)) {
			IRPTRecordContext ctx = record.getRecordContext();
			for (int i = 0; i < fieldsToClearIndices_.length; i++) {
				if (ctx.isFieldNumericAt(fieldsToClearIndices_[i])) {
					record.setNumericFieldValueAt(Double.NaN, fieldsToClearIndices_[i]);
				} else {
					record.setStringFieldValueAt(null, fieldsToClearIndices_[i]);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#clone()
	 */
	public Object clone() {
		try {
			RPTClearFieldProcessorRule newInstance = (RPTClearFieldProcessorRule)super.clone();
			// The cached indices are reset and recordContext_ is set to null. This makes the next
			// updateForContext recompute them, even for the context the original rule used.
			newInstance.fieldsToClearIndices_ = EmptyArrays.INT_ARRAY;
			newInstance.fieldToCheckIndex_ = -2;
			newInstance.affectedFieldsIndices_ = EmptyArrays.INT_ARRAY;
			newInstance.recordContext_ = null;
			return newInstance;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex.getMessage());
		}
	}
	
	/**
	 * Gets rule hash code.
	 * @return hash code of "field to check" identifier.
	 */
	public int hashCode() {
		// Only fieldToCheck_ is hashed. This stays consistent with equals, which compares that
		// field and more.
		return fieldToCheck_.hashCode();
	}
	
	/**
	 * Compares this <code>RPTClearFieldProcessorRule</code> with another same type object.
	 * All rules considered equal if their data are equal.
	 * @param obj the another rule. 
	 * @return <code>true</code> if the rules are equal, <code>false<code> if they are not.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if ( !(obj instanceof RPTClearFieldProcessorRule)) {
			return false;
		}
		RPTClearFieldProcessorRule rule = (RPTClearFieldProcessorRule)obj;		
		return 	fieldToCheck_.equals(rule.fieldToCheck_) && 
				Arrays.equals(fieldsToClear_, rule.fieldsToClear_) &&
				Arrays.equals(validValues_, rule.validValues_);
	}
	
	/**
	 * Changes field values to check whether the rule should be applied or not.
	 * @param validValues new field values to check whether the rule should be applied.
	 */
	public void setValidValues(String[] validValues) {
		validValues_ = validValues;
	}
	
	/**
	 * Check whether record should be changed according to the rule.
	 * @param record the record to check.
	 * @return <code>true</code> if record should be changed according to the rule,
	 * <code>false</code> otherwise.
	 */
	private boolean shouldClearFieldValues(IRPTRecord record) {
		boolean shouldClear = false;
		if (record != null) {
			// A checked field that is missing from the context means the fields are always
			// cleared, whatever the record holds.
			if (fieldToCheckIndex_ < 0) {
				shouldClear = true;
			} else {
				String value = record.getStringFieldValueAt(fieldToCheckIndex_);
				// A null value counts as "". An empty string in validValues therefore keeps the
				// fields of records that have no value.
				if (value == null) {
					value = "";
				}
				// Values listed as valid keep the fields. Any other value clears them. For
				// example, with validValues {"A"}, the value "B" clears the fields and "A" leaves
				// them.
				shouldClear = UtilityFunctions.indexOfInArray(value, validValues_) < 0;
			}
		}
		return shouldClear;
	}

}
