/*
 * Declares two-way conversion between IELTQuery objects and XMLData, plus an untyped Object key
 * returned by getType.
 */
package com.zalrizo.eltrader.view.engine.tools.query.xml;

import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLData;

public interface IELTXmlQueryConverter {
    public Object getType();
    /**
     * Only reading from XML may throw ExprException; writing declares no checked exception.
     */
    public IELTQuery convertFromXml(XMLData data) throws ExprException;
    public XMLData convertToXml(IELTQuery query);
}
