package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.table.query.RPTPermissionedTableStateQuery;
import com.zalrizo.util.xml.XMLData;

/**
 * <p>
 * Converter from the RPTPermissionedTableStateQuery query to XML string
 * representation and back.
 * </p>
 * 
 */
public class RPTXmlPermissionedTableStateQueryConverter extends
		RPTAbstractQueryConverter {

	/** Name of the attribute that holds filter expressions */
	private static final String ATTR_FILTER_EXPRESSION = "filterExpression";

	/** Name of the attribute that holds metadata id */
	private static final String ATTR_METADATA_ID = "metaDataId";

	/** Name of the attribute that holds record limit */
	private static final String ATTR_RECORD_LIMIT = "recordLimit";

	/**
	 * Name of the attribute that holds field IDs for which to send moving update
	 * events
	 */
	private static final String ATTR_MOVING_FIELDS = "movingFields";

	@Override
	public Class getQueryClass() {
		return RPTPermissionedTableStateQuery.class;
	}

	@Override
	public String getQueryTypeString() {
		return RPTPermissionedTableStateQuery.getMetaData().getQueryTypeString();
	}

	@Override
	public String convertQueryToString(IRPTStateQuery query) {
		// The Query root is built directly instead of through createXmlQueryBase, so the written
		// type is this converter's own and no registry lookup is needed.
		final XMLData data = new XMLData();
		data.setDocumentRoot(data.createNewElement(RPTXmlStateQueryConverterUtils.QUERY_ELEMENT));
		RPTXmlQueryTypeExtractor.putQueryTypeString(data,
				getQueryTypeString());

		// Any other query type fails this cast with ClassCastException.
		final RPTPermissionedTableStateQuery tableQuery = (RPTPermissionedTableStateQuery) query;
		data.setAttributeValue(ATTR_FILTER_EXPRESSION, tableQuery.getFilterExpression());
		
		if (tableQuery.getMetaDataId() != null) {
			data.setAttributeValue(ATTR_METADATA_ID, tableQuery.getMetaDataId().toString());
		}
		
		// The limit is always written; on read an absent value becomes -1.
		data.setAttributeValue(ATTR_RECORD_LIMIT, tableQuery.getInitialStateRecordLimit());
		
		if (tableQuery.getMovingFieldIds() != null) {
			data.setAttributeValue(ATTR_MOVING_FIELDS, tableQuery.getMovingFieldIds());
		}

		return data.stringValue(false);
	}

	@Override
	public IRPTStateQuery convertStringToQuery(String queryString)
			throws RPTQueryConversionException {
		final XMLData xmlQuery = RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);
		// Absent attributes read as: filter "", metadata id null, record limit -1, moving fields
		// null.
		final String filterExpression = xmlQuery.getAttributeStringValue(ATTR_FILTER_EXPRESSION, "");
		// The metadata id comes back as a String, since it was written with toString.
		final Object treeMetadataName = xmlQuery.getAttributeStringValue(ATTR_METADATA_ID, null);
		final int recordLimit = xmlQuery.getAttributeIntegerValue(ATTR_RECORD_LIMIT, -1);
		final Object [] movingFileds = xmlQuery.getAttributeArrayValue(ATTR_MOVING_FIELDS, (String[]) null);
		
		return new RPTPermissionedTableStateQuery(filterExpression, 
				treeMetadataName, recordLimit, movingFileds);
	}
}
