/*
 * Converts a regular query to and from an XML document. The document's root Query element carries
 * type="regular" and three children, each holding its content in a value attribute. Reading starts
 * from an empty ELTRegularQuery and sets the query expression, filter expression and connection
 * names only for children whose value attribute is set, so any absent ones keep the query's
 * defaults. Writing always emits all three children: expressions become SQL strings, and
 * connection names are joined with the same colon separator that reading splits on.
 */
package com.zalrizo.eltrader.view.engine.tools.query.regular.xml;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.regular.ELTRegularQuery;
import com.zalrizo.eltrader.view.engine.tools.query.xml.IELTXmlQueryConverter;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

public class ELTXmlRegularQueryConverter implements IELTXmlQueryConverter {
    private final String typeName = "regular";
    private final String rootElementName = "Query";
    
    private final String valueAttribute = "value";
    private final String typeAttribute = "type";
    
    private final String connectionNamesElement = "ConnectionNames";
    private final String queryExpressionElement = "QueryExpression";
    private final String filterExpressionElement = "FilterExpression";
    
    private final String separator = ":";
    
    /**
     * Returns "regular", the key a loader registers this converter under and the value written to
     * the root type attribute.
     */
    public Object getType() {
        return typeName;
    }
    /*XML query representation sample:

        <?xml version="1.0" encoding="UTF-8"?>
        <Query type="regular">
            <QueryExpression value="routed = 1 and tlevel = 'H'" />
            <FilterExpression value="" />
            <ConnectionNames value="conn1:conn2" />
        </Query>
     * 
     */
    public IELTQuery convertFromXml(XMLData data) throws ExprException {
        // Any ExprException raised while the query is being built propagates to the caller, so no
        // partly built query is returned.
        ELTRegularQuery query = new ELTRegularQuery();

        XMLData part = data.getDocumentPart(queryExpressionElement);
        if (part.isAttributeSet(valueAttribute)) {
            query.setQueryExpr(new ELTMessageBoolExpr(
                part.getAttributeStringValue(valueAttribute)));
        }

        part = data.getDocumentPart(filterExpressionElement);
        if (part.isAttributeSet(valueAttribute)) {
            query.setFilterExpr(new ELTMessageBoolExpr(
                part.getAttributeStringValue(valueAttribute)));
        }

        part = data.getDocumentPart(connectionNamesElement);
        if (part.isAttributeSet(valueAttribute)) {
            String[] values = part.getAttributeArrayValue(valueAttribute,
                separator);

            // Each split piece becomes one ELTConnectionName in the same order, e.g. "conn1:conn2"
            // gives two names, conn1 then conn2.
            ELTConnectionName[] connectionNames = new ELTConnectionName[values.length];
            for (int i = 0; i < values.length; i++) {
                connectionNames[i] = new ELTConnectionName(values[i]);
            }

            query.setConectionNames(connectionNames);
        }

        return query;
    }

    public XMLData convertToXml(IELTQuery query) {
        // The cast throws ClassCastException for any query that is not an ELTRegularQuery, so only
        // queries of this converter's type may be passed.
        ELTRegularQuery resquery = (ELTRegularQuery)query;

        XMLData xmlData = new XMLData(new XMLData().createNewElement(rootElementName));
        // Stamps the root with type="regular" so a loader can pick this converter when the
        // document is read back.
        xmlData.setAttributeValue(typeAttribute, getType().toString());

        {
            Element exprElement = xmlData.createNewElement(queryExpressionElement);
            XMLData.setAttributeValueImpl(exprElement, valueAttribute,
                resquery.getQueryExpr().toSQLString());
            xmlData.getDocumentRoot().appendChild(exprElement);
        }

        {
            Element filterElement = xmlData.createNewElement(filterExpressionElement);
            XMLData.setAttributeValueImpl(filterElement, valueAttribute,
                resquery.getFilterExpr().toSQLString());
            xmlData.getDocumentRoot().appendChild(filterElement);
        }

        {
            Element connElement = xmlData.createNewElement(connectionNamesElement);
            // Names are concatenated by their string form, with the separator only between items,
            // e.g. conn1 and conn2 give "conn1:conn2"; an empty array gives an empty value.
            String value = "";
            ELTConnectionName[] connNames = resquery.getConectionNames();
            for (int i = 0; i < connNames.length; i++) {
                value += connNames[i];
                if (i + 1 < connNames.length) {
                    value += separator;
                }
            }

            XMLData.setAttributeValueImpl(connElement, valueAttribute, value);
            xmlData.getDocumentRoot().appendChild(connElement);
        }

        return xmlData;
    }
}
