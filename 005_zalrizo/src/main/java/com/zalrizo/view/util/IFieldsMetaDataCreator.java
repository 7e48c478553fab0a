package com.zalrizo.view.util;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLBadDataException;

/**
 * Creates the fields metadata based on the resource name.
 */
public interface IFieldsMetaDataCreator {

	/**
	 * May return null, as DefaultFieldsMetaDataCreator does when loading fails.
	 */
	public IFieldsMetaData createFieldsMetaData(String resourceName) 
		throws XMLBadDataException;
}
