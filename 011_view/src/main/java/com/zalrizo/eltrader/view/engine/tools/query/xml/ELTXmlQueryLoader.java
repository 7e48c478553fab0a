/*
 * Loads and saves queries as XML resources, choosing a converter by query type. Converters are
 * registered under their own type. Loading dispatches on the root element's type attribute and
 * saving on the query's getType, so the two must match for a round trip.
 */
package com.zalrizo.eltrader.view.engine.tools.query.xml;

import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;

public class ELTXmlQueryLoader extends ELTQueryLoader {

    /**
     * Holds converters keyed by their type and is filled only through registerXmlConverter.
     */
    protected OrderedMap converters_ = new OrderedMap(2);

    public ELTXmlQueryLoader() { }

    public void registerXmlConverter(IELTXmlQueryConverter converter) {
        converters_.add(converter.getType(), converter);
    }

    public IELTXmlQueryConverter getXmlConverter(Object type) {
        return (IELTXmlQueryConverter)converters_.get(type);
    }

    public IELTQuery load(String res) throws ELTQueryTypeException,
    ExprException {
        IELTQuery query = null;

        try {
            ResourceLoader resLoader = ResourceLoader.getInstance();
            XMLData data = XMLData.valueOf(UtilityFunctions.bytesToString(
                resLoader.load(res)));

            // The root element's type attribute selects the converter, e.g. "regular" selects the
            // regular query converter.
            String type = data.<String>getAttributeStringValue("type", "");
            if (type == null) {
                throw new ELTQueryTypeException("Wrong query type!");
            }

            IELTXmlQueryConverter converter = (IELTXmlQueryConverter)converters_.get(
                type);
            if (converter == null) {
                throw new ELTQueryTypeException("Converter for \"" + type +
                    "\" query was not found!");
            }

            query = converter.convertFromXml(data);

        } catch (ResourceLoaderException ex) {
            // A resource that cannot be loaded is only logged, so load returns null instead of
            // throwing.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return query;
    }

    public void save(IELTQuery query, String res) {
        try {
            // For a query type with no registered converter, converter is null and the call below
            // throws NullPointerException.
            IELTXmlQueryConverter converter = (IELTXmlQueryConverter)converters_.get(
                query.getType());
            ResourceLoader.getInstance().saveResource(res,
                UtilityFunctions.stringToBytes(converter.convertToXml(query).
                stringValue(true, true)));
        } catch (ResourceLoaderException ex) {
            // Save failures are logged and are not reported to the caller.
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }
}
