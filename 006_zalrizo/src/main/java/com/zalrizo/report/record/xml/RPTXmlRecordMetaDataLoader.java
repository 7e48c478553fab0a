/*
 * Supplies record-type metadata to the table-like XML loader: it names its type Record, reports
 * the record filter metadata interface as its metadata class, and wraps each loaded fields
 * metadata with its identifier in a record filter metadata.
 */
package com.zalrizo.report.record.xml;

import com.zalrizo.report.record.IRPTRecordFilterMetaData;
import com.zalrizo.report.record.RPTRecordFilterMetaData;
import com.zalrizo.report.util.xml.RPTXmlTableLikeMetaDataLoader;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;

public class RPTXmlRecordMetaDataLoader extends RPTXmlTableLikeMetaDataLoader {
    public static final String TYPE = "Record";

	public String getType() {
		return TYPE;
	}

	public Class getMetaDataClass() {
		return IRPTRecordFilterMetaData.class;
	}

    public IMetaData createMetaData(Object metaDataId, IFieldsMetaData fieldsMetaData) {
        return new RPTRecordFilterMetaData(metaDataId, fieldsMetaData);
    }

}
