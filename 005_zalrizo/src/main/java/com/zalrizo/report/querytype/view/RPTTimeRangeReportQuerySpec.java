/*
 * Adds one time field whose value is a range, held as two Value bounds instead of an entry in the
 * value map. The bounds are either both null, meaning no range, or both set; setTime and
 * setFieldValue keep them paired. The time field is read from and written to a Field element with
 * min and max attributes, alongside the ordinary Field elements. Its presence also counts toward
 * editBeforeApplying.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.text.ParseException;
import java.util.Calendar;

public class RPTTimeRangeReportQuerySpec 
	extends RPTFieldValueReportQuerySpec {
	
	private static final String minAttr = "min";
	private static final String maxAttr = "max";
	
	private String timeFieldId;
	private Value minTime;
	private Value maxTime;

	/**
	 * Package-private; the query type's createSpec sets it, and it must be set before setData
	 * because setFieldValue compares ids against it.
	 */
	void setTimeField(String timeFieldId) {
		this.timeFieldId = timeFieldId;
	}
	
	public String getTimeFieldId() {
		return timeFieldId;
	}
	
	public Value getMinTime() {
		return minTime;
	}
	
	public Value getMaxTime() {
		return maxTime;
	}

	public void setTime(Value min, Value max) {
		// One null bound clears both, so a half range is never stored.
		if (min == null || max == null) {
			minTime = null;
			maxTime = null;
		}
		else {
			// If either bound is null-valued, both fields point to that null-valued bound. A
			// reversed range keeps only the start: min 12:00 and max 11:00 store 12:00 as both.
			if (min.isNull() || max.isNull()) 
				minTime = maxTime = min.isNull() ? min : max;
			else {
				if (max.timeValue() < min.timeValue())
					minTime = maxTime = min;
				else {
					minTime = min;
					maxTime = max;
				}
			}
		}
	}
	
	@Override
	public void setData(XMLData data) {
		// Reset first, so a document without the time field leaves no old range behind.
		minTime = maxTime = null;
		super.setData(data);
	}
	
	@Override
	protected void setFieldValue(String fieldId, XMLData fieldData) {
		// The time field's Field element is claimed here even if its id is not in fieldIds; every
		// other id goes through the parent's filter.
		if (timeFieldId.equals(fieldId))
			try {	
				String min = fieldData.getAttributeStringValue(minAttr, null);
				String max = fieldData.getAttributeStringValue(maxAttr, null);
				int timeFieldType = getFieldsMetaData().getFieldMetaDataById(timeFieldId).getType();
				minTime = new Value(timeFieldType);
				maxTime = new Value(timeFieldType);
				// Without both attributes, the bounds stay as typed null Values, which still
				// counts as a present range.
				if (min != null && max != null) {
					// One Calendar is reused: min is parsed and copied out before max is parsed
					// into the same Calendar.
					Calendar tempTime = Calendar.getInstance();
					StringConvertUtilityFunctions.stringToDateTime(min, tempTime);
					minTime.setValue(tempTime.getTime());
					StringConvertUtilityFunctions.stringToDateTime(max, tempTime);
					maxTime.setValue(tempTime.getTime());
				}
			}
			catch (ParseException e) {
				// A malformed date surfaces from setData as an unchecked configuration exception.
				throw new BadConfigInfoException(e);
			}
		else
			super.setFieldValue(fieldId, fieldData);
	}
	
	@Override
	public XMLData getData() {
		XMLData data = super.getData();
		if (minTime != null && maxTime != null) {
			XMLData timeFieldData = XMLData.newInstance(FIELD_TAG);
			timeFieldData.setAttributeValue(FIELD_ID_ATTR, timeFieldId);
			// Null-valued bounds write a Field element with only the id, which setFieldValue reads
			// back as a null-valued range.
			if (!minTime.isNull() && !maxTime.isNull()) {
				Calendar tempTime = Calendar.getInstance();
				tempTime.setTimeInMillis(minTime.timeValue());
				timeFieldData.setAttributeValue(minAttr,
					StringConvertUtilityFunctions.dateTimeToString(tempTime, false));
				tempTime.setTimeInMillis(maxTime.timeValue());
				timeFieldData.setAttributeValue(maxAttr,
					StringConvertUtilityFunctions.dateTimeToString(tempTime, false));
			}
			data.addData(timeFieldData);
		}
		return data;
	}
	
	@Override
	public void clearValues() {
		super.clearValues();
		minTime = maxTime = null;
	}
	
	@Override
	protected boolean editBeforeApplyingImpl() {
		return super.editBeforeApplyingImpl() || minTime != null && maxTime != null;
	}
	
}
