package com.zalrizo.view.settings;

import com.zalrizo.util.xml.XMLData;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts nested settings maps to and from XML elements that carry their entries as attributes.
 */
public class ComponentSettingsXMLConvertor {

    private static final String ELEMENT_TAG = "Element";
    private static final String NAME_KEY = "name";
    private static final String SEPARATOR = ",";
    
    private static final String POINT_ATTR_SUFFIX = "_point_attr";
    private static final String DIMENSION_ATTR_SUFFIX = "_dimension_attr";
    
	/**
	 * Converts map to xml where key is attribute name. Nested maps become child elements, points and dimensions are
	 * written with a type suffix, other values are expected to be Strings.
	 * 
	 * @param map settings map
	 * @param name name attribute value
	 * @return XMLData with root as ELEMENT_TAG
	 */
	@SuppressWarnings("unchecked")
	public static XMLData convertToXml(Map<String, Object> map, String name) {
		XMLData xmlData = new XMLData();

		xmlData.setDocumentRoot(xmlData.createNewElement(ELEMENT_TAG));
		xmlData.setAttributeValue(NAME_KEY, name);
		
		for (String key : map.keySet()) {
		    
		    // Spaces cannot appear in attribute names, so "a b" is written as "aSPACEb". Nested
		    // maps keep the raw key as their name attribute.
		    String newKey = encodeKey(key);
			if (map.get(key) instanceof Map) {
				// set as child
				xmlData.addData(convertToXml((Map<String, Object>) map.get(key), key));
			}
			else if (map.get(key) instanceof Point) {
			    Point p = (Point) map.get(key);
			    xmlData.setAttributeValue(newKey + POINT_ATTR_SUFFIX, pointToString(p));
			}
			else if (map.get(key) instanceof Dimension) {
			    Dimension d = (Dimension) map.get(key);
			    xmlData.setAttributeValue(newKey + DIMENSION_ATTR_SUFFIX, dimensionToString(d));
			}
			else {
			    // Values other than Map, Point and Dimension must be Strings, or this cast throws
			    // ClassCastException.
			    xmlData.setAttributeValue(newKey, (String) map.get(key));
			}
		}
		
		return xmlData;
	}

	/**
	 * Returns map where key is attribute name.
	 * 
	 * @param xmlData XMLData with root as ELEMENT_TAG
	 * @return map containing all data from xml data
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> convertFromXml(XMLData xmlData) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		for (XMLData.XMLAttrNameValuePair pair : (List<XMLData.XMLAttrNameValuePair>) xmlData.getAttributeList()) {
		    String decoded = decodeKey(pair.getKey());
		    String value = pair.getValue();
		    // The name attribute identifies the element itself and is not a setting.
		    if (decoded.equals(NAME_KEY)) {
		        continue;
		    }
			// The suffix is matched anywhere in the key and removed to recover the original key.
			if (decoded.contains(POINT_ATTR_SUFFIX)) {
			    map.put(decoded.replace(POINT_ATTR_SUFFIX, ""), parsePoint(value));
			}
			else if (decoded.contains(DIMENSION_ATTR_SUFFIX)) {
			    map.put(decoded.replace(DIMENSION_ATTR_SUFFIX, ""), parseDimension(value));
			}
			else {
			    map.put(decoded, pair.getValue());
			}
		}
		
		// Child elements are keyed by their name attribute.
		for (XMLData data : (ArrayList<XMLData>) xmlData.getChildElementsAsArrayList()) {
			map.put(data.getAttributeStringValue(NAME_KEY), convertFromXml(data));
		}

		return map;
	}
	
	private static String encodeKey(String key) {
	    return key.replace(" ", "SPACE");
	}
	
	private static String decodeKey(String key) {
	    return key.replace("SPACE", " ");
	}
	
	private static String pointToString(Point point) {
	    // getX returns a double, so Point(3,4) is written as "3.0,4.0". Parsing reads doubles and
	    // truncates them to int.
	    return point.getX() + SEPARATOR + point.getY();
	}
	
	private static Point parsePoint(String string) {
	    // split takes a regex, so the separator is escaped.
	    String[] numbers = string.split("\\" + SEPARATOR);
	    return new Point(Double.valueOf(numbers[0]).intValue(), Double.valueOf(numbers[1]).intValue());
	}
	
	private static String dimensionToString(Dimension dimension) {
	    return  dimension.getWidth() + SEPARATOR + dimension.getHeight();
	}
	
	private static Dimension parseDimension(String string) {
	    String[] numbers = string.split("\\" + SEPARATOR);
        return new Dimension(Double.valueOf(numbers[0]).intValue(), Double.valueOf(numbers[1]).intValue());
	}
}
