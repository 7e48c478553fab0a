package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.fields.IRPTFieldMetaData;

/**
 * Tree field meta data object.
 */
public interface IRPTTreeFieldMetaData extends IRPTFieldMetaData {
	/**
	 * Checks the field settings of the metadata.
	 */
	public void checkStructure() throws RPTMetaDataException;
}
