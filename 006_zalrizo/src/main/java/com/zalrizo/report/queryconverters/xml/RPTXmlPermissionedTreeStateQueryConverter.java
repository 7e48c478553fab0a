/*
 * Converts a permissioned tree state query into one Query XML element and back. The element's
 * attributes carry the query type, the top level id, the filter expression and, when they are set,
 * the last level id and the metadata id. The element is built here directly rather than through
 * createXmlQueryBase, so writing does not look up the converter registry. Reading needs a
 * non-empty topLevelId; the other attributes fall back to defaults when absent.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.tree.query.RPTPermissionedTreeStateQuery;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * Converter from a {@link RPTPermissionedTreeStateQuery} query to the XML string
 * representation and back.
 * 
 */
public class RPTXmlPermissionedTreeStateQueryConverter extends RPTAbstractQueryConverter {

	private static final String ATTRIBUTE_TOP_LEVEL_ID = "topLevelId";
	private static final String ATTRIBUTE_LAST_LEVEL_ID = "lastLevelId";
	private static final String ATTRIBUTE_FILTER_EXPRESSION = "filterExpression";
	/**
	 * Holds the query's getMetaDataId value on write, and is read back as the treeMetaDataId
	 * constructor argument.
	 */
	private static final String ATTRIBUTE_TREE_METADATA_NAME = "treeMetaDataName";

	public Class getQueryClass() {
		return RPTPermissionedTreeStateQuery.class;
	}

	public String getQueryTypeString() {
		// The same string goes into the queryType attribute in convertQueryToString.
		return RPTPermissionedTreeStateQuery.getMetaData().getQueryTypeString();
	}

	public String convertQueryToString(IRPTStateQuery query) {
		XMLData xmlQuery = new XMLData();

		// The cast requires the query's top level id to be a String; any other type fails here
		// with ClassCastException.
		final String topLevelId = (String) ((RPTPermissionedTreeStateQuery) query).getTopLevelId();
		final String filterExpression = ((RPTPermissionedTreeStateQuery) query).getFilterExpression();

		// The Query root is created first so that the queryType and other attributes are set on
		// that element, which is where convertStringQueryToXml reads them from.
		xmlQuery.setDocumentRoot(xmlQuery.createNewElement(RPTXmlStateQueryConverterUtils.QUERY_ELEMENT));
		RPTXmlQueryTypeExtractor.putQueryTypeString(xmlQuery, getQueryTypeString());
		xmlQuery.setAttributeValue(ATTRIBUTE_TOP_LEVEL_ID, topLevelId);
		xmlQuery.setAttributeValue(ATTRIBUTE_FILTER_EXPRESSION, filterExpression);

		// Optional ids are written only when non-null and through toString, so on read they come
		// back as Strings, whatever their type before.
		if (((RPTPermissionedTreeStateQuery) query).getLastLevelId() != null) {
			xmlQuery.setAttributeValue(ATTRIBUTE_LAST_LEVEL_ID, ((RPTPermissionedTreeStateQuery) query)
					.getLastLevelId().toString());
		}

		if (((RPTPermissionedTreeStateQuery) query).getMetaDataId() != null) {
			xmlQuery.setAttributeValue(ATTRIBUTE_TREE_METADATA_NAME, ((RPTPermissionedTreeStateQuery) query)
					.getMetaDataId().toString());
		}

		return xmlQuery.stringValue(false);
	}

	public IRPTStateQuery convertStringToQuery(String queryString) throws RPTQueryConversionException {
		XMLData xmlQuery = RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);

		final Object topLevelId = xmlQuery.getAttributeStringValue(ATTRIBUTE_TOP_LEVEL_ID, null);
		// A missing or empty topLevelId is rejected. For example, topLevelId="" yields an
		// XMLException carrying the attribute name, the element name and "" (a missing one gives
		// "null" through String.valueOf).
		if (topLevelId == null || topLevelId.equals("")) {
			throw new RPTQueryConversionException(new XMLException(ATTRIBUTE_TOP_LEVEL_ID,
					xmlQuery.getName(), String.valueOf(topLevelId)));
		}

		final Object lastLevelId = xmlQuery.getAttributeStringValue(ATTRIBUTE_LAST_LEVEL_ID, null);
		// A missing filter becomes "", while a missing last level or metadata id stays null.
		final String filterExpression = xmlQuery.getAttributeStringValue(ATTRIBUTE_FILTER_EXPRESSION, "");
		final String treeMetaDataId = xmlQuery.getAttributeStringValue(ATTRIBUTE_TREE_METADATA_NAME, null);

		final IRPTStateQuery stateQuery;
		stateQuery = new RPTPermissionedTreeStateQuery(topLevelId, filterExpression, treeMetaDataId, lastLevelId);

		return stateQuery;
	}
}
