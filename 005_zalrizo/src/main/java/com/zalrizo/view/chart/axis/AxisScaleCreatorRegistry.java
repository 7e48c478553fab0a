/*
 * Keeps one shared registry of axis scale creators, keyed by each creator's identifier, and routes
 * XML reading and writing of scale properties to the converter of the matching creator. The map is
 * filled once in the private constructor with the continuous, time and discrete creators, and is
 * only read after that. When reading, the id attribute of a nested ScaleProperties element picks
 * the creator. An element without that child is read in an older layout as continuous properties.
 * When writing, the identifier of the properties picks the creator.
 */
package com.zalrizo.view.chart.axis;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.ContinuousAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.continuous.ContinuousAxisScaleCreator;
import com.zalrizo.view.chart.axis.discrete.DiscreteAxisScaleCreator;
import com.zalrizo.view.chart.axis.time.TimeAxisScaleCreator;

import java.util.HashMap;

public class AxisScaleCreatorRegistry {
    private static final String IS_SCALE_AUTOMATIC_ATTR = "isScaleAutomatic";
    private static final String MIN_ATTR = "min";
    private static final String MAX_ATTR = "max";

    private static AxisScaleCreatorRegistry instance;

    public static AxisScaleCreatorRegistry getInstance() {
        // The registry is built on the first call, and every later call returns that same
        // instance.
        if (instance == null)
            instance = new AxisScaleCreatorRegistry();
        return instance;
    }

    /**
     * Keys are the values of getIdentifier(), such as "continuousAxis" for the continuous creator.
     * A second creator with the same key would replace the first.
     */
    private HashMap creators = new HashMap();

    private AxisScaleCreatorRegistry() {
        register(new ContinuousAxisScaleCreator());
        register(new TimeAxisScaleCreator());
        register(new DiscreteAxisScaleCreator());
    }

    public IAxisScaleCreator getAxisScaleCreator(Object identifier) {
        // Returns null when no creator is registered under the identifier.
        return (IAxisScaleCreator) creators.get(identifier);
    }

    public IAxisScaleProperties convertXmlToAxisScaleProperties(XMLData data) {
        XMLData scalePart = data.getDocumentPart(IAxisScaleConverter.ELEMENT_SCALE_PROPERTIES_TAG);
        IAxisScaleProperties properties;

        // In the older layout a single isScaleAutomatic flag sets both manual flags. For example,
        // isScaleAutomatic="false", min="2" and max="10" give a manual range of 2 to 10, while
        // missing attributes give an automatic range with min and max of 0.
        if (scalePart == null) {
            // Legacy format: range attributes stored directly on the element
            boolean isScaleAutomatic = data.getAttributeBooleanValue(IS_SCALE_AUTOMATIC_ATTR, true);
            double min = data.getAttributeDoubleValue(MIN_ATTR, 0d);
            double max = data.getAttributeDoubleValue(MAX_ATTR, 0d);

            properties = new ContinuousAxisScaleProperties();
            properties.setMinManual(!isScaleAutomatic);
            properties.setMin(min);
            properties.setMaxManual(!isScaleAutomatic);
            properties.setMax(max);
        } else {
            // An id of "continuousAxis" selects the continuous creator, whose converter then
            // parses the ScaleProperties part.
            String scaleID = scalePart.getAttributeStringValue(IAxisScaleConverter.ID_ATTR);
            properties = getAxisScaleCreator(scaleID).getConverter().convertXmlToAxisScale(scalePart);
        }
        return properties;
    }

    public XMLData convertAxisScalePropertiesToXml(IAxisScaleProperties scaleProperties) {
        Object scaleID = scaleProperties.getIdentifier();
        return getAxisScaleCreator(scaleID).getConverter().convertAxisScaleToXml(scaleProperties);
    }

    private void register(IAxisScaleCreator creator) {
        creators.put(creator.getIdentifier(), creator);
    }
}
