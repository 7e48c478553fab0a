package com.zalrizo.eltrader.message.conversion.xlt;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.conversion.IELTStringMessageConverter;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.FieldsMetaData;

/** XLT String message converter */
public class ELTXltStringMessageConverter implements IELTStringMessageConverter {

	/** Converter type */
	private final String TYPE = "xlt";

	/**
	 * Returns type descriptor
	 * @return type descriptor
	 */
	public Object getType() { return TYPE; }

	/** Line feed */
	private final String	CR				= "\n";
	/** Tab symbol */
	private final String	TAB				= "\t";

	/**
	 * When true, convertPartialToString writes a header row of field names before the data rows.
	 */
	private boolean			stroreColumnHeaders_	= false;

	/**
	 * Converts source string with this converter
	 * @param strMessages - source string with messages to convert
	 * @return always null
	 */
	public ELTMessage[] convertFromString(String strMessages) {
		// currently unsupported
		return null;
	}

	/**
	 * Converts array of messages to string
	 * @param messages - messages for converting
	 * @return always null
	 */
	public String convertToString(ELTMessage[] messages) {
		// currently unsupported
		return null;
	}


	/**
	 * Converts array of messages to string
	 * @param messages - messages for converting
	 * @param fieldTags - array of field tags to be included to resultant string.
	 * @return string with converted messages
	 */
	public String convertPartialToString(ELTMessage[] messages, int[] fieldTags) {
		// Fields are read directly, without cloning or filtering, and only the listed tags are
		// looked up. Columns follow fieldTags in the given order, because this converter does not
		// sort it.
		ELTFieldGroup[] fieldGroup = new ELTFieldGroup[messages.length];
		for (int i = 0; i < messages.length; i++)
			fieldGroup[i] = messages[i].getFields();
		String result = "";
		if (isStroreColumnHeaders()) {
			FieldsMetaData metaData = ELTSystem.protocol().getFieldsMetaData();
			// Names are tab-separated with no trailing tab, and the header row ends with LF even
			// when there are no messages.
			for (int i = 0; i < fieldTags.length; i++) {
				result += metaData.getFieldName(fieldTags[i]);
				if (i + 1 < fieldTags.length) {
					result += TAB;
				} 
			}
			result += CR;
		}
		// Output is one row per message and one tab-separated column per tag. An unset field
		// leaves an empty column so the columns stay aligned. For example, with tags {a, b} and
		// only b set, the row is TAB followed by b's value. Rows are joined by LF with none after
		// the last row.
		for (int i = 0; i < fieldGroup.length; i++) {
			for (int j = 0; j < fieldTags.length; j++) {
			  ELTValue value = fieldGroup[i].getFieldValueIfSet(fieldTags[j]);
			  if (value != null) {
			    result += value;
			  }
			  if (j + 1 < fieldTags.length) {
			    result += TAB;
        }
			}
			if (i + 1 < fieldGroup.length) {
				result += CR;
			}
		}
		return result;
	}


	/**
	 * Returns ability to convert from string form
	 * @return true if function convertFromString() is implemented and
	 * operational, false - otherwise
	 */
	public boolean doesSupportFromString() {
		// This matches convertFromString returning null, so callers should check this flag before
		// calling it.
		return false;
	}

	/**
	 * Returns ability to convert to string form
	 * @return true if function convertToString() is implemented and
	 * operational, false - otherwise
	 */
	public boolean doesSupportToString() {
		return false;
	}

	/**
	 * Returns ability to convert to string form partially
	 * @return true if function convertPartialToString() is implemented and
	 * operational, false - otherwise
	 */
	public boolean doesSupportPartialToString() {
		return true;
	}

	public boolean isStroreColumnHeaders() {
		return stroreColumnHeaders_;
	}

	public void setStroreColumnHeaders(boolean stroreColumnHeaders) {
		stroreColumnHeaders_ = stroreColumnHeaders;
	}

}
