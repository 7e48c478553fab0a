package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.tree.query.RPTLevelSubtreeSetStateQuery;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * <p>
 * Converter from a {@link RPTLevelSubtreeSetStateQuery} query to the XML string
 * representation and back.
 * 
 */
public class RPTXmlLevelSubtreeSetStateQueryConverter extends
		RPTAbstractQueryConverter {

	/** Name of the attribute that holds path to the root level */
	private static final String ATTRIBUTE_PATH_TO_ROOT = "pathToRoot";

	/** Name of the attribute that holds instance Id of the level */
	private static final String ATTRIBUTE_LEVEL_ID = "levelId";

	/**
	 * Name of the attribute that holds instance Id of the last level for the
	 * tree
	 */
	private static final String ATTRIBUTE_LAST_LEVEL_ID = "lastLevelId";

	/** Name of the attribute that holds filter expressions */
	private static final String ATTRIBUTE_FILTER_EXPRESSION = "filterExpression";

	@Override
	public Class getQueryClass() {
		return RPTLevelSubtreeSetStateQuery.class;
	}

	@Override
	public String getQueryTypeString() {
		// This literal becomes the queryType attribute when written through the registered
		// converter, and the extractor reads it back from there.
		return "Level subtree set state query";
	}

	@Override
	public String convertQueryToString(IRPTStateQuery query)
			throws RPTQueryConversionException {
		// Other types are rejected with IllegalArgumentException before the cast, rather than
		// failing it with ClassCastException.
		if (!(query instanceof RPTLevelSubtreeSetStateQuery)) {
			throw new IllegalArgumentException("Query is not an instance of "
					+ RPTLevelSubtreeSetStateQuery.class);
		}

		final RPTLevelSubtreeSetStateQuery levelSubtreeStateQuery = (RPTLevelSubtreeSetStateQuery) query;
		/* Create base query XML data */
		XMLData xmlData = RPTXmlStateQueryConverterUtils
				.createXmlQueryBase(query);

		/** Put query attributes */
		if (levelSubtreeStateQuery.getLevelId() != null) {
			// Ids are written with toString, so after a round trip levelId and lastLevelId come
			// back as String whatever type they had before.
			xmlData.setAttributeValue(ATTRIBUTE_LEVEL_ID,
					levelSubtreeStateQuery.getLevelId().toString());
		}

		if (levelSubtreeStateQuery.getLastLevelId() != null) {
			xmlData.setAttributeValue(ATTRIBUTE_LAST_LEVEL_ID,
					levelSubtreeStateQuery.getLastLevelId().toString());
		}

		/* Put the path to root if any */
		if (levelSubtreeStateQuery.getGroupValuePathToRoot() != null) {
			// Path values are joined with "/"; for example, values A and B become "A/B", and on
			// read the same delimiter splits them again.
			final String arrayString = UtilityFunctions.arrayToString(
					UtilityFunctions.toStringArray(levelSubtreeStateQuery
							.getGroupValuePathToRoot()),
					RPTXmlStateQueryConverterUtils.TREE_PATH_ELEMENT_DELIMITER);
			xmlData.setAttributeValue(ATTRIBUTE_PATH_TO_ROOT, arrayString);
		}

		/* Put filter expression if any */
		if (levelSubtreeStateQuery.getFilterExpression() != null) {
			xmlData.setAttributeValue(ATTRIBUTE_FILTER_EXPRESSION,
					levelSubtreeStateQuery.getFilterExpression());
		}

		return xmlData.stringValue(false);
	}

	@Override
	public IRPTStateQuery convertStringToQuery(String queryString)
			throws RPTQueryConversionException {
		final XMLData xmlQuery = RPTXmlStateQueryConverterUtils
				.convertStringQueryToXml(queryString);

		final String expression = xmlQuery.getAttributeStringValue(
				ATTRIBUTE_FILTER_EXPRESSION, null);

		final Object levelId = xmlQuery.getAttributeStringValue(
				ATTRIBUTE_LEVEL_ID, null);

		// levelId is required; a missing or empty attribute fails conversion, and the error
		// carries the attribute name, element name and raw value.
		if (levelId == null || levelId.equals("")) {
			throw new RPTQueryConversionException(
					new XMLException(ATTRIBUTE_LEVEL_ID,
							xmlQuery.getName(), String.valueOf(levelId)));
		}

		final Object lastLevelId = xmlQuery.getAttributeStringValue(
				ATTRIBUTE_LAST_LEVEL_ID, null);

		// A missing pathToRoot is tokenized as "" rather than null.
		final Object[] pathToRoot = UtilityFunctions.getTokens(
				xmlQuery.getAttributeStringValue(ATTRIBUTE_PATH_TO_ROOT, ""),
				RPTXmlStateQueryConverterUtils.TREE_PATH_ELEMENT_DELIMITER);

		final IRPTStateQuery stateQuery;
		// An absent filterExpression selects the constructor without one instead of passing null.
		if (expression != null) {
			stateQuery = new RPTLevelSubtreeSetStateQuery(pathToRoot, levelId,
					expression, lastLevelId);
		} else {
			stateQuery = new RPTLevelSubtreeSetStateQuery(pathToRoot, levelId,
					lastLevelId);
		}
		return stateQuery;
	}

}
