/*
 * Hook the loader calls with each editable alternate fields metadata and the summary's own fields
 * metadata.
 */
package com.zalrizo.view.record.tablesummary.metadata.xml;

import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;

public interface ISummaryAltMetaDataPostProcessor {

	void postProcess(IEditableFieldsMetaData fieldsMetaData, IFieldsMetaData mainFieldsMetaData);
}
