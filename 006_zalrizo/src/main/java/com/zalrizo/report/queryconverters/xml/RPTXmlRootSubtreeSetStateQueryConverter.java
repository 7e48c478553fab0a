/*
 * Converts root subtree set state queries into a Query XML element and back. The element carries
 * an optional filterExpression, an optional lastLevelId and an optional PathList of group value
 * paths, each written only when the query's value is non-null. The base element and its queryType
 * come from createXmlQueryBase. Reading rebuilds the paths through extractPathArray and picks one
 * of two constructors by whether a filter was stored.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.tree.query.RPTRootSubtreeSetStateQuery;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlRootSubtreeSetStateQueryConverter extends
		RPTAbstractQueryConverter {
	/**
	 * Name of the attribute that holds instance Id of the last level for the
	 * tree
	 */
	private static final String ATTRIBUTE_LAST_LEVEL_ID = "lastLevelId";

	/** Name of the attribute that holds filter expressions */
	private static final String ATTRIBUTE_FILTER_EXPRESSION = "filterExpression";

	@Override
	public Class getQueryClass() {
		return RPTRootSubtreeSetStateQuery.class;
	}

	@Override
	public String getQueryTypeString() {
		// This is a fixed literal rather than query metadata; createXmlQueryBase writes whatever
		// the converter registered for the query class returns.
		return "Root subtree set state query";
	}

	@Override
	public String convertQueryToString(IRPTStateQuery query)
			throws RPTQueryConversionException {
		// Only RPTRootSubtreeSetStateQuery is accepted; any other type is an
		// IllegalArgumentException, not a conversion exception.
		if (!(query instanceof RPTRootSubtreeSetStateQuery)) {
			throw new IllegalArgumentException("Query is not an instance of "
					+ RPTRootSubtreeSetStateQuery.class);
		}

		final RPTRootSubtreeSetStateQuery rootSubtreeSetStateQuery = (RPTRootSubtreeSetStateQuery) query;
		/* Create base query XML data */
		XMLData xmlQuery = RPTXmlStateQueryConverterUtils.createXmlQueryBase(query);

		/* Put filter expression if any */
		if (rootSubtreeSetStateQuery.getFilterExpression() != null) {
			xmlQuery.setAttributeValue(ATTRIBUTE_FILTER_EXPRESSION,
					rootSubtreeSetStateQuery.getFilterExpression());
		}

		/* Put group value paths into XML if any */
		if (rootSubtreeSetStateQuery.getGroupValuePaths() != null) {
			// An empty path array writes no PathList, so it reads back as null rather than as an
			// empty array.
			RPTXmlStateQueryConverterUtils.putPathArray(xmlQuery,
					rootSubtreeSetStateQuery.getGroupValuePaths());
		}

		if (rootSubtreeSetStateQuery.getLastLevelId() != null) {
			// The id is stored as text, so after a round trip lastLevelId is a String even if it
			// was another type before.
			xmlQuery.setAttributeValue(ATTRIBUTE_LAST_LEVEL_ID,
					rootSubtreeSetStateQuery.getLastLevelId().toString());
		}

		return xmlQuery.stringValue(false);
	}

	@Override
	public IRPTStateQuery convertStringToQuery(String queryString)
			throws RPTQueryConversionException {
		XMLData xmlQuery = RPTXmlStateQueryConverterUtils
				.convertStringQueryToXml(queryString);

		/* Get group paths */
		final Object[][] groupValuePaths = RPTXmlStateQueryConverterUtils
				.extractPathArray(xmlQuery);

		final String expression = xmlQuery.getAttributeStringValue(
				ATTRIBUTE_FILTER_EXPRESSION, null);

		// There is no check here, unlike topLevelId in the tree converter: a missing lastLevelId
		// is simply passed on as null.
		final Object lastLevelId = xmlQuery.getAttributeStringValue(
				ATTRIBUTE_LAST_LEVEL_ID, null);

		final IRPTStateQuery stateQuery;
		// A present but empty filterExpression ("") still takes the filtered constructor; only a
		// missing attribute takes the other one.
		if (expression != null) {
			stateQuery = new RPTRootSubtreeSetStateQuery(groupValuePaths,
					expression, lastLevelId);
		} else {
			stateQuery = new RPTRootSubtreeSetStateQuery(groupValuePaths,
					lastLevelId);
		}
		return stateQuery;
	}

}
