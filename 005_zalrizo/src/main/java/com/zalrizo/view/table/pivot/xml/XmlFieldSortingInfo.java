/*
 * Reads and writes a field's sorting settings as parts of a given XML element: an optional
 * direction attribute and an optional ValueOrder child that lists values and their position. load
 * gathers all three parts and hands them to initialize together. The static save writes any
 * FieldSortingInfo without first copying it.
 */
package com.zalrizo.view.table.pivot.xml;

import com.zalrizo.util.DefaultValueConverter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.table.pivot.FieldSortingInfo;

/**
 * Xml serializable field sorting info
 *  
 */

public class XmlFieldSortingInfo extends FieldSortingInfo {
 
    private static final String VALUE_ORDER_TAG = "ValueOrder";

    private static final String VALUE_TAG = "Value";

    private static final String VALUE_ATTRIBUTE = "value";

    private static final String DIRECTION_ATTRIBUTE = "direction";

    private static final String POSITION_ATTRIBUTE = "position";

    private static final String ASCENDING = "ASCENDING";

    private static final String DESCENDING = "DESCENDING";

    /**
     * Copy constructor.
     */
    public XmlFieldSortingInfo(FieldSortingInfo sortingInfo) {
        super(sortingInfo);
    }
    
    /**
     * Creates the sorting info from XML data.
     */
    public XmlFieldSortingInfo(XMLData data) throws XMLException {
        load(data);
    }
    
    public void load(XMLData data) throws XMLException {
        // Only the exact upper-case words map to true and false. Absent or other text leaves the
        // direction null.
        String direction = data.getAttributeStringValue(DIRECTION_ATTRIBUTE, null);
        Boolean sortingDirection = null;
        if (ASCENDING.equals(direction)) {
            sortingDirection = Boolean.TRUE;
        } else if (DESCENDING.equals(direction)) {
            sortingDirection = Boolean.FALSE;
        }
        
        Object[] valueOrder = null;
        ValueOrderPosition valueOrderPosition = null;
        XMLData valueOrderData = data.getDocumentPart(VALUE_ORDER_TAG);
        if (valueOrderData != null) {
            DefaultValueConverter converter = new DefaultValueConverter();
            
            ISizedIterator valuesIter = valueOrderData.getDocumentPartsByTagName(VALUE_TAG);
            // The array is sized from the iterator up front. Values keep document order, and
            // DefaultValueConverter turns each one back from its text.
            valueOrder = new Object[valuesIter.size()];
            int i = 0;
            while(valuesIter.hasNext()) {
                XMLData currValueData = (XMLData) valuesIter.next();
                String stringValue = currValueData.getAttributeStringValue(VALUE_ATTRIBUTE);
                valueOrder[i++] = converter.stringToValue(stringValue);
            }
            String position = valueOrderData.getAttributeStringValue(POSITION_ATTRIBUTE);
            // The position text must match the name that save writes with name().
            valueOrderPosition = ValueOrderPosition.valueOf(position);
        }
        
        initialize(sortingDirection, valueOrder, valueOrderPosition);
    }

    public void save(XMLData data) {
        // This delegates to the static form, which writes onto data itself rather than into a new
        // child, so the caller chooses the element that carries the sorting.
        save(this, data);
    }
    
    public static void save(FieldSortingInfo fsi, XMLData data) {
        Boolean sortingDirection = fsi.getSortingDirection();
        // A null direction writes no attribute, and load reads that back as null.
        if (sortingDirection != null) {
            if (sortingDirection.booleanValue()) {
                data.setAttributeValue(DIRECTION_ATTRIBUTE, ASCENDING);
            } else {
                data.setAttributeValue(DIRECTION_ATTRIBUTE, DESCENDING);
            }
        }
        
        Object[] valueOrder = fsi.getValueOrder();
        // A null or empty order writes no ValueOrder element, so an empty order loads back as
        // null.
        if (valueOrder != null && valueOrder.length > 0) {
            XMLData valueOrderData = XMLData.newInstance(VALUE_ORDER_TAG);
            DefaultValueConverter converter = new DefaultValueConverter();
            for (int i = 0; i < valueOrder.length; i++) {
                XMLData currValueData = XMLData.newInstance(VALUE_TAG);
                currValueData.setAttributeValue(VALUE_ATTRIBUTE, converter.valueToString(valueOrder[i]));
                valueOrderData.addData(currValueData);
            }
            valueOrderData.setAttributeValue(POSITION_ATTRIBUTE, fsi.getValueOrderPosition().name());
            data.addData(valueOrderData);
        }
    }
    
}
