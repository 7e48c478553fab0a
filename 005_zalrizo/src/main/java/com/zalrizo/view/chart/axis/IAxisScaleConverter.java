/*
 * Declares the two-way conversion between axis scale properties and XMLData, along with the
 * element and attribute names the converters share. The id attribute on the ScaleProperties
 * element decides which creator's converter reads it back.
 */
package com.zalrizo.view.chart.axis;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.IAxisScaleProperties;

/**
 * Interface that declares methods for converting axis scale properties to and from XMLData.
 */
public interface IAxisScaleConverter {
    String ELEMENT_SCALE_PROPERTIES_TAG = "ScaleProperties";
    String ELEMENT_RECURRENCE_PATTERN_TAG = "StepRecurrencePattern";
    String ID_ATTR = "id";
    /**
     * The continuous converter only reads this as the default for the separate min and max manual
     * flags; it never writes it.
     */
    String IS_RANGE_AUTOMATIC_ATTR = "isRangeAutomatic";
    String IS_MIN_VALUE_MANUAL_ATTR = "isMinRangeValueManual";
    String MIN_RANGE_VALUE_ATTR = "minRangeValue";
    String IS_MAX_VALUE_MANUAL_ATTR = "isMaxRangeValueManual";
    String MAX_RANGE_VALUE_ATTR = "maxRangeValue";
    String IS_STEP_AUTOMATIC_ATTR = "isStepAutomatic";
    String TYPE_ATTR = "type";

    XMLData convertAxisScaleToXml(IAxisScaleProperties scaleProperties);

    IAxisScaleProperties convertXmlToAxisScale(XMLData data);
}
