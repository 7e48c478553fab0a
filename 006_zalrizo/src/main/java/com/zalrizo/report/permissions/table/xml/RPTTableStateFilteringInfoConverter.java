/*
 * Converts table-state filtering info to and from XML. The XML is a RestrictionList element that
 * holds Restriction elements, each carrying a metadata id and an SQL expression string. Writing
 * walks the table metadata names from RPTUtilityFunctions rather than the stored restrictions, so
 * a stored restriction whose id is not in that list is not written. Reading keeps the expression
 * strings unparsed, and RPTRestrictionInfo parses each one when its expression is first requested.
 */
package com.zalrizo.report.permissions.table.xml;

import com.zalrizo.report.permissions.table.RPTTableStateFilteringInfo;
import com.zalrizo.report.permissions.table.RPTTableStateFilteringInfo.RPTRestrictionInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.security.permissions.xml.parameter.AbstractComplexTypeConverter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

public class RPTTableStateFilteringInfoConverter extends AbstractComplexTypeConverter {
	
	public static final String IDENTIFIER = "tableFilteringInfo";

	private static final String ELEMENT_RESTRICTION_LIST = "RestrictionList";
	private static final String ELEMENT_RESTRICTION = "Restriction";
	private static final String ATTR_METADATA_ID = "metaDataId";
	private static final String ATTR_EXPRESSION = "expression";

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public XMLData convertToXml(Object value) {

		if (!(value instanceof RPTTableStateFilteringInfo)) {
			throw new IllegalArgumentException("Value should be an instance of RPTTableStateFilteringInfo");
		}

		RPTTableStateFilteringInfo info = (RPTTableStateFilteringInfo)value;

		XMLData xmlRestrictionList = new XMLData();
		xmlRestrictionList.setDocumentRoot(xmlRestrictionList.createNewElement(ELEMENT_RESTRICTION_LIST));
		String[] metaDataIds = RPTUtilityFunctions.getTableMetaDataNames();
		for (int i = 0; i < metaDataIds.length; i++) {
			XMLData xmlRestriction = new XMLData();
			xmlRestriction.setDocumentRoot(xmlRestriction.createNewElement(ELEMENT_RESTRICTION));
			xmlRestriction.setAttributeValue(ATTR_METADATA_ID, metaDataIds[i]);
			// getExpression uses the first restriction with a matching id and parses its string if
			// that has not happened yet. A missing restriction or a string that cannot be parsed
			// yields null, which is written as an empty expression attribute.
			BoolExpr expr = info.getExpression(metaDataIds[i]);
			xmlRestriction.setAttributeValue(ATTR_EXPRESSION, expr != null ? expr.toSQLString() : "");
			xmlRestrictionList.addData(xmlRestriction);
		}

		return xmlRestrictionList;
	}

	public Object convertFromXml(XMLData value) {

		ArrayList<RPTRestrictionInfo> params = new ArrayList<RPTRestrictionInfo>();

		// When value is null or getDocumentPart returns null, the loop is skipped and the result
		// holds no restrictions.
		XMLData xmlData = value != null ? value.getDocumentPart(ELEMENT_RESTRICTION_LIST) : null;
		if (xmlData != null) {
			ISizedIterator restrictionIterator = xmlData.getDocumentPartsByTagName(ELEMENT_RESTRICTION);
			while (restrictionIterator.hasNext()) {
				XMLData xmlRestriction = (XMLData)restrictionIterator.next();
				String metaDataid = xmlRestriction.getAttributeStringValue(ATTR_METADATA_ID, null);
				// Restrictions without a metaDataId are dropped. An absent expression attribute is
				// stored as a null string, which getExpression returns as a null expression.
				if (metaDataid != null) {
					String exprString = xmlRestriction.getAttributeStringValue(ATTR_EXPRESSION, null);
					params.add(new RPTRestrictionInfo(metaDataid, exprString));
				}
			}
		}

		RPTRestrictionInfo[] paramArray = new RPTRestrictionInfo[params.size()];
		params.toArray(paramArray);

		// The array may be empty but is never null, which the constructor requires.
		return new RPTTableStateFilteringInfo(paramArray);
	}
	
	public Class getTypeClass() {
		return RPTTableStateFilteringInfo.class;
	}
}
