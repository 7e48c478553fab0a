/*
 * Converts an ELTFilter query to and from an XMLData tree. Reading takes the value attribute of a
 * FilterExpression child as a message boolean expression, and the value attribute of a Topics
 * child as connection names. Writing builds a Filter root with type="filter" and the same two
 * children, joining the connection names with "#". Both directions use the same element names,
 * attribute and separator.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filter.xml;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.filter.ELTFilter;
import com.zalrizo.eltrader.view.engine.tools.query.xml.IELTXmlQueryConverter;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

public class ELTXmlFilterConverter implements IELTXmlQueryConverter {
    /**
     * Returned by getType and also written as the type attribute of the root element.
     */
    private final String FILTER_TYPE = "filter";

    private final String ELEMENT_NAME = "Filter";

    private final String VALUE_ATTR = "value";

    private final String TYPE_ATTR = "type";

    private final String TOPICS_ELEMENT = "Topics";

    private final String FILTER_EXPRESSION_ELEMENT = "FilterExpression";

    private final String SEPARATOR = "#";

    @Override
    public Object getType() {
        return FILTER_TYPE;
    }

    @Override
    public IELTQuery convertFromXml(XMLData xmlData) throws ExprException {
        ELTFilter filter = new ELTFilter();

        XMLData filterExpressionData = xmlData
                .getDocumentPart(FILTER_EXPRESSION_ELEMENT);
        if (filterExpressionData.isAttributeSet(VALUE_ATTR)) {
            filter
                    .setFilterExpr(new ELTMessageBoolExpr(filterExpressionData
                            .getAttributeStringValue(VALUE_ATTR)));
        }
        XMLData topicData = xmlData.getDocumentPart(TOPICS_ELEMENT);
        if (topicData.isAttributeSet(VALUE_ATTR)) {
            // The value is read as an array using the separator, and each entry becomes one
            // ELTConnectionName in the same order.
            String[] conectionNamesStrings = topicData.getAttributeArrayValue(
                    VALUE_ATTR, SEPARATOR);
            ELTConnectionName[] conectionNames = new ELTConnectionName[conectionNamesStrings.length];
            for (int i = 0; i < conectionNamesStrings.length; i++) {
                conectionNames[i] = new ELTConnectionName(
                        conectionNamesStrings[i]);
            }
            filter.setConections(conectionNames);
        }

        return filter;
    }

    @Override
    public XMLData convertToXml(IELTQuery xmlQuery) {
        // The cast needs an ELTFilter; any other query type fails here with ClassCastException.
        ELTFilter filter = (ELTFilter) xmlQuery;
        XMLData xmlData = new XMLData(new XMLData().createNewElement(
                ELEMENT_NAME));
        xmlData.setAttributeValue(TYPE_ATTR, getType().toString());
        Element filterExpressionElement = xmlData
                .createNewElement(FILTER_EXPRESSION_ELEMENT);
        // The expression is written through toSQLString, and convertFromXml passes that same text
        // back to the ELTMessageBoolExpr constructor.
        XMLData.setAttributeValueImpl(filterExpressionElement, VALUE_ATTR,
                filter.getFilterExpr().toSQLString());
        xmlData.getDocumentRoot().appendChild(filterExpressionElement);
        // The separator goes only between entries: names A and B give "A#B", a single name gives
        // "A", and no names give an empty string.
        String conectionsValue = "";
        ELTConnectionName[] elements = filter.getConections();
        for (int i = 0; i < elements.length; i++) {
            conectionsValue += elements[i];
            if ((i + 1) < elements.length) {
                conectionsValue += SEPARATOR;
            }
        }
        Element conectionListElement = xmlData
                .createNewElement(TOPICS_ELEMENT);
        XMLData
                .setAttributeValueImpl(conectionListElement, VALUE_ATTR,
                        conectionsValue);
        xmlData.getDocumentRoot().appendChild(conectionListElement);
        return xmlData;
    }
}
