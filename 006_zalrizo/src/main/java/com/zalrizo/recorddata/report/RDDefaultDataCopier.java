package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityForProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of a data copier between two records which
 * loops through the source report record fields and stores each one
 * of them into the destination record using the mapped field between
 * the 2 records.
 *
 */
public class RDDefaultDataCopier implements IRDDataCopier
{

	///
	/// Constants.
	///

	/** The configuration tag of a field mapping. */
	public static final String CFG_FIELD_ID_MAPPING = "FieldIdMapping";

	/**
	 * The report record field id that is looked up in the mapping.
	 */
	public static final String CFG_INPUT_FIELD_ID = "inputFieldId";

	/**
	 * The record data field id it maps to. A duplicate input id keeps the last mapping.
	 */
	public static final String CFG_OUTPUT_FIELD_ID = "outputFieldId";


	///
	/// Constructor.
	///

	/**
	 * Simple default constructor used during reflection instantiation.
	 */
	public RDDefaultDataCopier ()
	{
	}

	/**
	 * Simple constructor with the XML configuration data, which is
	 * loaded the field names mappings used during copies.
	 *
	 * @param configData The configuration data used to define the
	 *                   field mappings for copies.
	 */
	public RDDefaultDataCopier (XMLData configData)
	{
		// Only this constructor creates the map. With the no-argument constructor every field id
		// maps to itself.
		fieldMappings_ = new HashMap();
		// Load the field ids mappings.
		for (
			ISizedIterator it = configData.getDocumentPartsByTagName(CFG_FIELD_ID_MAPPING);
			it.hasNext();
		) {
			XMLData mapping = (XMLData)(it.next());
			fieldMappings_.put(
				mapping.getAttributeStringValue(CFG_INPUT_FIELD_ID),
				mapping.getAttributeStringValue(CFG_OUTPUT_FIELD_ID)
			);
		}
	}


	///
	/// IRDDataCopier methods.
	///

	/**
	 * Simple setup procedure of the IRDRecordFacility
	 */
	public void setRecordFacility (IRDRecordFacilityForProvider facility)
	{
		facility_ = facility;
	}

	public void copyDataToRecord (IRDRecord rdRecord, RPTRecordEvent recordEvent)
	{
		IRPTRecord rptRec = recordEvent.getNewRecord();

		// Load the values.
		int size = rptRec.getRecordContext().getNumericFieldCount() +
			rptRec.getRecordContext().getStringFieldCount();

		String rptFieldId = null;
		String rdFieldId = null;
		// Indices cover numeric and string fields together. For example, 3 numeric fields and 2
		// string fields give indices 0 to 4.
		for (int i = size - 1; 0 <= i; i--) {
			rptFieldId = rptRec.getRecordContext().getFieldIdentifierAt(i).toString();

			// Map that identifier to a data feed field id.
			if (null != fieldMappings_) {
				rdFieldId = (String)(fieldMappings_.get(rptFieldId));
				if (null == rdFieldId) {
					// Unmapped ids are used unchanged.
					rdFieldId = rptFieldId;
				}
			} else {
				rdFieldId = rptFieldId;
			}

			// Need to map the data feed field id with the actual associated facility field tag.
			int rdFieldTag = rdRecord.getContext().getFieldTag(rdFieldId);
			// A negative tag means the facility does not know the id; the field is skipped with a
			// warning.
			if (0 > rdFieldTag) {
				GlobalSystem.getLogFacility().warning().write(
					"Failed to map report record field " + rptFieldId +
					", the deduced field id of " + rdFieldId + " is not a valid record data field."
				);
			} else if (rptRec.getRecordContext().isFieldNumericAt(i)) {
				double d = rptRec.getNumericFieldValueAt(i);
				// NaN numeric values and null string values are not copied, so the destination
				// keeps its current value.
				if (!Double.isNaN(d)) {
					rdRecord.setDoubleFieldValue(rdFieldTag, d);
				}
			} else {
				String s = rptRec.getStringFieldValueAt(i);
				if (null != s) {
					rdRecord.setStringFieldValue(rdFieldTag, s);
				}
			}
		}
	}


	///
	/// Data members.
	///

	protected IRDRecordFacilityForProvider facility_;

	/**
	 * Map for the field ids used for input event identifiers to
	 * output ones.
	 */
	protected Map fieldMappings_;

}
