package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.IRPTQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.queryconverters.RPTQueryConverterRegistry;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * <p>
 * Utility class that assist in query conversion from string XML representation
 * and back
 * </p>
 * 
 */
public class RPTXmlStateQueryConverterUtils {

	/** String that separates elements of a tree path */
	public static final String TREE_PATH_ELEMENT_DELIMITER = "/";

	/** Query root element tag name */
	public static final String QUERY_ELEMENT = "Query";

	/** Path list tag name */
	public static final String PATH_LIST_ELEMENT = "PathList";

	/** Path element tag name */
	public static final String PATH_ELEMENT = "Path";

	/** Value attribute name */
	public static final String ATTRIBUTE_VALUE = "value";

	/**
	 * Not instantiable; all members are static
	 */
	private RPTXmlStateQueryConverterUtils() {
	}

	/**
	 * Checks whether path list is specified in the query
	 * 
	 * @param xmlData
	 *            query data
	 * @return <code>true</code> if the path list is present in the query
	 *         <code>false</code> otherwise
	 */
	public static boolean isPathListSpecified(XMLData xmlData) {
		// True even when the PathList holds no Path elements.
		return xmlData.getDocumentPart(PATH_LIST_ELEMENT) != null;
	}

	/**
	 * Builds a hierarchical path from query data
	 * 
	 * @param xmlData
	 *            query data
	 * @return hierarchical path or <code>null</code> if no hierarchical path is
	 *         described in the query data
	 */
	public static Object[][] extractPathArray(XMLData xmlData) {
		/* Get group paths */
		XMLData xmlPathList = xmlData.getDocumentPart(PATH_LIST_ELEMENT);
		Object[][] groupValuePaths = null;
		if (xmlPathList != null) {
			ISizedIterator iterator = xmlPathList.getDocumentPartsByTagName(RPTXmlStateQueryConverterUtils.PATH_ELEMENT);
			final int size = iterator.size();
			// A PathList with no Path children yields one empty path, not null or a zero-length
			// array, so it still differs from an absent PathList.
			if (size == 0) {
				groupValuePaths = new Object[1][0];
			} else {
				groupValuePaths = new Object[size][];
				for (int i = 0; i < size; i++) {
					XMLData xmlNode = (XMLData) iterator.next();
					// Each Path value is split on "/"; for example, value="A/B" gives the path A,
					// B. A missing value attribute is tokenized as "".
					groupValuePaths[i] = UtilityFunctions.getTokens(xmlNode.getAttributeStringValue(
							RPTXmlStateQueryConverterUtils.ATTRIBUTE_VALUE, ""),
							RPTXmlStateQueryConverterUtils.TREE_PATH_ELEMENT_DELIMITER);
				}
			}
		}
		return groupValuePaths;
	}

	/**
	 * Converts hierarchical path to XML string and puts it into the specified
	 * query data
	 * 
	 * @param xmlData
	 *            query data
	 * @param groupValuePaths
	 *            hierarchical paths or <code>null</code> if not specified
	 */
	public static void putPathArray(XMLData xmlData, Object[][] groupValuePaths) {
		// Null or zero-length input writes no PathList, so extractPathArray reads it back as null.
		if (groupValuePaths != null && groupValuePaths.length > 0) {
			XMLData xmlPathList = new XMLData();
			xmlPathList.setDocumentRoot(xmlPathList.createNewElement(PATH_LIST_ELEMENT));

			for (int i = 0; i < groupValuePaths.length; ++i) {
				XMLData xmlPath = new XMLData();
				xmlPath.setDocumentRoot(xmlPath.createNewElement(PATH_ELEMENT));
				xmlPath.setAttributeValue(ATTRIBUTE_VALUE, UtilityFunctions.arrayToString(UtilityFunctions
						.toStringArray(groupValuePaths[i]),
						RPTXmlStateQueryConverterUtils.TREE_PATH_ELEMENT_DELIMITER));
				// Path elements are appended in array order.
				xmlPathList.addData(xmlPath);
			}

			xmlData.addData(xmlPathList);
		}
	}

	/**
	 * Converts string representation to to query XML data
	 * 
	 * @param query
	 *            string query representation
	 * @return query XML data
	 * @throws RPTQueryConversionException
	 *             if query string doesn't represent a valid query
	 */
	public static XMLData convertStringQueryToXml(String query) throws RPTQueryConversionException {
		XMLData data = null;
		try {
			data = XMLData.valueOfWithException(query);
		} catch (XMLBadDataException e) {
			// Parse failures are wrapped so callers see only RPTQueryConversionException.
			throw new RPTQueryConversionException(e);
		}

		// Returns the Query element, not the document, so callers read attributes relative to it;
		// a string without that element is rejected.
		XMLData xmlQuery = data.getDocumentPart(QUERY_ELEMENT);
		if (xmlQuery == null) {
			throw new RPTQueryConversionException(XMLException.createElementNotFound(QUERY_ELEMENT));
		}
		return xmlQuery;
	}

	/**
	 * Creates XML representaion for query
	 * 
	 * @param query
	 *            query to convert
	 * @return XML data with root query element, or <code>null</code> if no
	 *         converter is registered for the query class
	 */
	public static XMLData createXmlQueryBase(IRPTStateQuery query) {
		// The type string comes from the converter registered for the runtime class, not the
		// declared one, so a subclass needs its own registration to get a non-null result.
		final IRPTQueryConverter queryConverter = RPTQueryConverterRegistry.getInstance().getQueryConverter(
				query.getClass());

		if (queryConverter != null) {
			String queryType = queryConverter.getQueryTypeString();

			XMLData xmlQuery = new XMLData();

			xmlQuery.setDocumentRoot(xmlQuery.createNewElement(QUERY_ELEMENT));
			RPTXmlQueryTypeExtractor.putQueryTypeString(xmlQuery, queryType);

			return xmlQuery;
		} else {
			return null;
		}
	}
}
