package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

/**
 * Pure utility class
 */
public class ELTMetadataUtil {
	/**
	 * Validation style string
	 */
	public static final String VALIDATION_STYLE = "ValidationStyle";

	/**
	 * Fields string
	 */
	public static final String FIELDS = "Fields";

	/**
	 * Version string
	 */
	public static final String VERSION = "Version";

	/**
	 * Messages string
	 */
	public static final String MESAGES = "Messages";

	/**
	 * Descriptions string
	 */
	public static final String DESCRIPTIONS = "Descriptions";

	/**
	 * Tag string
	 */
	public static final String TAG = "tag";

	/**
	 * Converts <code>IFieldsMetaData</code> to XMLData object
	 * 
	 * @param fmd
	 *            - IFieldsMetaData to convert
	 * @return XMLData object containing all the data from the FMD
	 */
	public static XMLData convertFieldsMetadataToXml(IFieldsMetaData fmd) {
		return convertFieldMetadataToXml(fmd.getAllFieldMetaDatas());
	}

	/**
	 * Converts <code>IFieldMetaData</code> array to XMLData object
	 * 
	 * @param fmds
	 *            - IFieldMetaData array to convert
	 * @return XMLData object containing all the data from the FMD array
	 */
	public static XMLData convertFieldMetadataToXml(IFieldMetaData[] fmds) {
		// The root element is Fields, with one Field child per entry in array order. An empty
		// array gives an empty Fields element.
		XMLData toRet = new XMLData(new XMLData().createNewElement(FIELDS));
		for (int i = 0; i < fmds.length; i++) {
			toRet.addData(convertFieldMetadataToXml(fmds[i]));
		}
		return toRet;
	}

	/**
	 * Converts <code>IFieldMetaData</code> to XMLData object
	 * 
	 * @param fmd
	 *            - IFieldMetaData to convert
	 * @return XMLData object containing all the data from the FMD
	 */
	public static XMLData convertFieldMetadataToXml(IFieldMetaData fmd) {
		XMLData field = new XMLData(new XMLData().createNewElement("Field"));
		// The identifier is cast to String, so a non-String identifier throws ClassCastException.
		field.setAttributeValue("name", (String) fmd.getIdentifier());
		field.setAttributeValue("type", Value.convertTypeToString(fmd.getType()));
		// Only AbstractFieldMetaData supplies tag, validation style and valid values. Other
		// implementations get just name and type.
		if (fmd instanceof AbstractFieldMetaData) {
			field.setAttributeValue(TAG, ((AbstractFieldMetaData) fmd).getTag());
			field.setAttributeValue(VALIDATION_STYLE, Value.convertValidationStyleToString(((AbstractFieldMetaData) fmd).getValidationStyle()));
			Object[] vals = fmd.getValueArray();
			// A null value array means no ValidValues element at all. An empty array gives an
			// empty ValidValues element.
			if (vals != null) {
				XMLData validVals = new XMLData(field.createNewElement("ValidValues"));
				for (int i = 0; i < vals.length; i++) {
					XMLData validVal = new XMLData(validVals.createNewElement("ValidValue"));
					// The stored value is looked up through the entry's description, not taken
					// from vals[i] directly.
					validVal.setAttributeValue("value", (String) fmd.getValueForDescription(fmd.getValueDescription(vals[i])));
					validVal.setAttributeValue("description", (String) fmd.getValueDescription(vals[i]));
					validVals.addData(validVal);
				}
				field.addData(validVals);
			}
		}
		return field;
	}

	/**
	 * Converts int representing the 'required' flag to string
	 * 
	 * @param requiredFlag
	 *            - int representing the 'required' flag
	 * @return String corresponding to the int flag
	 */
	public static String convertRequiredFlagToString(int requiredFlag) {
		// Mapping: 1 is required, 2 is conditional, and 0 or any other int is optional.
		String result = "optional";
		if (1 == requiredFlag) {
			result = "required";
		} else if (2 == requiredFlag) {
			result = "conditional";
		}
		return result;
	}

	/**
	 * Converts string representing the 'required' flag to int
	 * 
	 * @param toConvert
	 *            - string representing the 'required' flag
	 * @return int corresponding to the string flag
	 */
	public static int convertRequiredFlagToInt(String toConvert) {
		// Inverse of convertRequiredFlagToString. The match is case-sensitive, and null or any
		// unknown string gives 0, the optional flag.
		int result = 0;
		if ("required".equals(toConvert)) {
			result = 1;
		} else if ("conditional".equals(toConvert)) {
			result = 2;
		}
		return result;
	}

	/**
	 * Determines whether data fields with the specified type have associated
	 * length fields
	 * 
	 * @param type
	 *            - Type to check
	 * @return True if data fields with such type have associated length fields
	 */
	public static boolean isDataLengthType(int type) {
		// Only type codes 27 and 4 count as having an associated length field.
		return (Value.typeLength == type || Value.typeRawDataLen == type);
	}

}
