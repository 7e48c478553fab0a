/*
 * Converts level-nodes queries to and from attributes on the common XML query element: level id,
 * optional last level id, path to root joined with "/", and filter expression. Reading requires a
 * non-blank level id and reads each optional attribute as null when it is absent. It then picks
 * the query constructor with or without a filter, depending on whether the filter attribute is
 * present.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.tree.query.RPTLevelNodesStateQuery;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * This class converts RPTLevelNodesStateQuery objects 
 * from and to string representations.
 */
public class RPTXmlLevelNodesStateQueryConverter
	extends RPTAbstractQueryConverter {
	
	private static final String ATTRIBUTE_PATH_TO_ROOT = "pathToRoot";
	private static final String ATTRIBUTE_LEVEL_ID = "levelId";
	private static final String ATTRIBUTE_LAST_LEVEL_ID = "lastLevelId";
	private static final String ATTRIBUTE_FILTER_EXPRESSION = "filterExpression";

	/* (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#getQueryClass()
	 */
	public Class getQueryClass() {
		return RPTLevelNodesStateQuery.class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#getQueryTypeString()
	 */
	public String getQueryTypeString() {
		return RPTLevelNodesStateQuery.getMetaData().getQueryTypeString();
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#convertQueryToString(com.zalrizo.report.IRPTStateQuery)
	 */
	public String convertQueryToString(IRPTStateQuery query)
		throws RPTQueryConversionException {
		
		// Rejects other query types before the cast.
		if (!(query instanceof RPTLevelNodesStateQuery)) {
			throw new IllegalArgumentException("Query is not an instance of " 
					+ RPTLevelNodesStateQuery.class);
		}

		RPTLevelNodesStateQuery levelNodesQuery 
			= (RPTLevelNodesStateQuery)query;
		XMLData xmlData 
			= RPTXmlStateQueryConverterUtils.createXmlQueryBase(query);

		if (levelNodesQuery.getLevelId() != null) {
			xmlData.setAttributeValue(ATTRIBUTE_LEVEL_ID, 
					levelNodesQuery.getLevelId().toString());
		}
		if (levelNodesQuery.getLastLevelId() != null) {
			xmlData.setAttributeValue(ATTRIBUTE_LAST_LEVEL_ID, 
					levelNodesQuery.getLastLevelId().toString());
		}
		
		// Values are joined with "/"; for example, {"A","B"} becomes "A/B", and reading splits on
		// the same separator.
		if (levelNodesQuery.getGroupValuePathToRoot() != null) {
			String arrayString = UtilityFunctions.arrayToString(
					UtilityFunctions.toStringArray(
							levelNodesQuery.getGroupValuePathToRoot()), "/");
			xmlData.setAttributeValue(ATTRIBUTE_PATH_TO_ROOT, arrayString);
		}
		
		if (levelNodesQuery.getFilterExpression() != null) {
			xmlData.setAttributeValue(ATTRIBUTE_FILTER_EXPRESSION, 
					levelNodesQuery.getFilterExpression());
		}
		
		return xmlData.stringValue(false);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#convertStringToQuery(java.lang.String)
	 */
	public IRPTStateQuery convertStringToQuery(String queryString)
		throws RPTQueryConversionException {
		
		XMLData xmlQuery 
			= RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);
		
		Object 
			levelId = xmlQuery.getAttributeStringValue(ATTRIBUTE_LEVEL_ID, null);
		
		// A missing or blank level id fails conversion; a missing one shows as "null" in the
		// exception.
		if (levelId == null || levelId.toString().trim().length() == 0) {
			throw new RPTQueryConversionException(
					new XMLException(ATTRIBUTE_LEVEL_ID, xmlQuery.getName(), String.valueOf(levelId)));
		}
		
		String
			expression = xmlQuery.getAttributeStringValue(ATTRIBUTE_FILTER_EXPRESSION, null);
			
		Object [] pathToRoot = UtilityFunctions.getTokens(
				xmlQuery.getAttributeStringValue(ATTRIBUTE_PATH_TO_ROOT, ""), "/");
			
		// When the attribute is absent, the last level id is null.
		Object 
			lastLevelId = xmlQuery.getAttributeStringValue(ATTRIBUTE_LAST_LEVEL_ID, null);
			
		// An absent filter attribute uses the three-argument constructor, while a present but
		// empty filter still uses the four-argument one.
		if (expression != null) {
			return new RPTLevelNodesStateQuery(pathToRoot, levelId, lastLevelId, 
					expression);
		} else {
			return new RPTLevelNodesStateQuery(pathToRoot, levelId, lastLevelId);
		}
	}

}
