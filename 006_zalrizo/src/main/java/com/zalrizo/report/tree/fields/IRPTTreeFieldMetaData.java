package com.zalrizo.report.tree.fields;

import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.tree.IRPTTreeField;

/**
 * Tree field meta data object.
 */
public interface IRPTTreeFieldMetaData extends IRPTFieldMetaData {
	/**
	 * Gets the field this metadata describes.
	 */
	public IRPTTreeField getFieldInstance();
}
