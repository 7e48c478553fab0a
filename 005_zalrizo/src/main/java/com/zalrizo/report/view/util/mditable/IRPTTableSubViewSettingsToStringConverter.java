/*
 * The contract for turning table sub-view settings into a string and back, with an initialize
 * method that takes field metadata and a name provider.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Converts {@link com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings settings} to string and back.
 */
public interface IRPTTableSubViewSettingsToStringConverter {
	void initialize(IFieldsMetaData metaData, Object nameProvider);

	String convert(IRPTTableSubViewSettings specToConvert);

	/**
	 * Only the string-to-settings direction declares RPTConfigurationException, so bad input can
	 * fail here, but writing declares no checked exception.
	 */
	IRPTTableSubViewSettings convert(String specId) throws RPTConfigurationException;
}
