package com.zalrizo.report.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.util.IFieldMetaData;

/**
 * Metadata of a calculated report field.
 */
public interface IRPTFieldMetaData extends IFieldMetaData {
	/**
	 * Tells whether the field is calculated in the client rather than in the report.
	 */
	public boolean isFrontendField();

	/**
	 * Checks the field settings of the metadata.
	 */
	public void checkStructure() throws RPTMetaDataException;
}
