/*
 * Builds editable fields metadata by parsing a named resource as XML fields metadata. If the
 * resource is missing or cannot be loaded, it logs an error and returns null.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;

public class DefaultFieldsMetaDataCreator implements IFieldsMetaDataCreator {

	@Override
	public IEditableFieldsMetaData createFieldsMetaData(String resourceName) throws XMLBadDataException {
		try {
			// The existence check lets a missing resource be logged with a synthetic stack trace
			// instead of failing. An XMLBadDataException from parsing is not caught here and
			// reaches the caller.
			if (ResourceLoader.doesResourceExist(resourceName)) {
				return (IEditableFieldsMetaData) new XMLBaseFieldsMetaData(resourceName).getFieldsMetaData();
			}
			else {
				GlobalSystem.getLogFacility().error().write(
					"Cannot load table fields metadata from the specified resource \"" + resourceName
						+ "\": resource not found\n", new Exception("Stack trace"));
			}
		}
		catch (ResourceLoaderException e) {
			GlobalSystem.getLogFacility().error().write(
				"Cannot load table fields metadata from the specified resource \"" + resourceName
					+ "\"\n", e);
		}
		return null;
	}

}
