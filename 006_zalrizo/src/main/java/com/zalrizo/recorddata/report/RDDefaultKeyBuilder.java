package com.zalrizo.recorddata.report;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

/**
 * Default key builder which combines concatenates the key
 * fields together.
 *
 */
public class RDDefaultKeyBuilder implements IRDKeyBuilder
{

	///
	/// Constants.
	///

	public static final String CFG_KEY_FIELD_ID_LIST = "keyFieldIdList";

	public static final String CFG_SEPARATOR = "separator";


	///
	/// Constructor.
	///

	public RDDefaultKeyBuilder (XMLData configData)
	{
		keyFieldNames_ = configData.getAttributeArrayValue(CFG_KEY_FIELD_ID_LIST, (String[])null);
		separator_ = configData.getAttributeStringValue(CFG_SEPARATOR, null);
	}


	///
	/// IRDKeyBuilder methods.
	///

	public String buildKey (RPTRecordEvent event)
	{
		IRPTRecord rec = event.getNewRecord();
		if ( (null == keyFieldNames_) || (0 >= keyFieldNames_.length) ) {
			// With no key fields configured, the record identifier is the key.
			return rec.getIdentifier().toString();
		} else {
			String key = null;
			int index;
			for (int i = 0; i < keyFieldNames_.length; i++) {
				index = rec.getRecordContext().getFieldIndex(keyFieldNames_[i]);
				// Missing fields are logged and skipped. If none are found, the key is null.
				if (0 > index) {
					GlobalSystem.getLogFacility().error().write(
						"RDDefaultKeyBuilder key builder will ignore field " + keyFieldNames_[i] + " because it is not found in the record context."
					);
				} else if (null == key) {
					// Use this field as the key.
					key = rec.getRecordContext().isFieldNumericAt(index) ?
						Double.toString(rec.getNumericFieldValueAt(index)) :
						rec.getStringFieldValueAt(index);
				} else {
					// Needs to strore the next field in the same string.
					if (null != separator_) {
						// Fields "A" and "B" with separator "-" give "A-B"; with no separator they
						// give "AB".
						key = key + separator_;
					}
					key = key + (
						rec.getRecordContext().isFieldNumericAt(index) ?
						Double.toString(rec.getNumericFieldValueAt(index)) :
						rec.getStringFieldValueAt(index)
					);
				}
			}
			return key;
		}
	}


	///
	/// Data members.
	///

	/**
	 * The field names / ids used to compose the key.
	 */
	protected String[] keyFieldNames_;

	/**
	 * The separator used to compose the key if more than one field id
	 * is used to compute the key.
	 */
	protected String separator_;

}
