/*
 * Writes continuous axis scale properties as a ScaleProperties element with the step recurrence
 * pattern nested as a StepRecurrencePattern child, and reads them back. Writing always emits
 * separate min and max manual flags and the nested pattern element. Reading also accepts an older
 * layout in which one isRangeAutomatic flag and the stepUnit and stepValue attributes take their
 * place. Pattern classes are resolved by their type attribute through RecurrencePatternRegistry.
 */
package com.zalrizo.view.chart.axis.continuous;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.ContinuousAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleConverter;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.RecurrencePatternRegistry;
import com.zalrizo.view.chart.axis.step.pattern.PercentPattern;
import com.zalrizo.view.chart.axis.step.pattern.TickPattern;

public class XmlContinuousAxisScaleConverter implements IAxisScaleConverter {
    private static final String STEP_UNIT_ATTR = "stepUnit";
    private static final String STEP_VALUE_ATTR = "stepValue";

    /**
     * These are the stepUnit codes of the older layout. Any code other than PERCENT_UNIT is read
     * as a tick step.
     */
    private final static int PERCENT_UNIT = 0;
    private final static int TICK_UNIT = 1;

    public XmlContinuousAxisScaleConverter() {
    }

    public XMLData convertAxisScaleToXml(IAxisScaleProperties scaleProperties) {
        XMLData scaleData = new XMLData();
        scaleData.setDocumentRoot(scaleData.createNewElement(ELEMENT_SCALE_PROPERTIES_TAG));
        // This id lets AxisScaleCreatorRegistry route the element back to this converter when it
        // is read.
        scaleData.setAttributeValue(ID_ATTR, scaleProperties.getIdentifier().toString());

        scaleData.setAttributeValue(IS_MIN_VALUE_MANUAL_ATTR, scaleProperties.isMinManual());
        scaleData.setAttributeValue(MIN_RANGE_VALUE_ATTR, scaleProperties.getMin());

        scaleData.setAttributeValue(IS_MAX_VALUE_MANUAL_ATTR, scaleProperties.isMaxManual());
        scaleData.setAttributeValue(MAX_RANGE_VALUE_ATTR, scaleProperties.getMax());

        scaleData.setAttributeValue(IS_STEP_AUTOMATIC_ATTR, scaleProperties.isStepAutomatic());
        // The pattern element is added even for a null pattern, but then it has no type attribute
        // and reads back as null.
        scaleData.addData(recurrencePatternToXml(scaleProperties.getRecurrencePattern()));

        return scaleData;
    }

    public IAxisScaleProperties convertXmlToAxisScale(XMLData scaleData) {
        IAxisScaleProperties properties = new ContinuousAxisScaleProperties();

        // isRangeAutomatic only supplies the default when an individual flag is absent. For
        // example, isRangeAutomatic="false" with no isMinRangeValueManual gives a manual minimum,
        // and when both are missing the range is automatic.
        boolean isRangeAutomatic = scaleData.getAttributeBooleanValue(IS_RANGE_AUTOMATIC_ATTR, true);
        properties.setMinManual(scaleData.getAttributeBooleanValue(IS_MIN_VALUE_MANUAL_ATTR, !isRangeAutomatic));
        properties.setMin(scaleData.getAttributeDoubleValue(MIN_RANGE_VALUE_ATTR, 0d));

        properties.setMaxManual(scaleData.getAttributeBooleanValue(IS_MAX_VALUE_MANUAL_ATTR, !isRangeAutomatic));
        properties.setMax(scaleData.getAttributeDoubleValue(MAX_RANGE_VALUE_ATTR, 0d));

        properties.setStepAutomatic(scaleData.getAttributeBooleanValue(IS_STEP_AUTOMATIC_ATTR, true));

        properties.setRecurrencePattern(xmlToRecurrencePattern(scaleData));
        return properties;
    }

    private XMLData recurrencePatternToXml(IRecurrencePattern pattern) {
        XMLData patternData = new XMLData();
        patternData.setDocumentRoot(patternData.createNewElement(ELEMENT_RECURRENCE_PATTERN_TAG));
        if (pattern != null) {
            // The type is set before the pattern adds its own data. The XMLData that toXMLData
            // returns replaces the one built here.
            patternData.setAttributeValue(TYPE_ATTR, pattern.getIdentifier());
            patternData = pattern.toXMLData(patternData);
        }
        return patternData;
    }

    private IRecurrencePattern xmlToRecurrencePattern(XMLData data) {
        IRecurrencePattern result = null;
        XMLData patternPart = data.getDocumentPart(ELEMENT_RECURRENCE_PATTERN_TAG);
        // The older step attributes sit on the scale element itself, and a missing stepUnit means
        // ticks. For example, stepUnit="0" with stepValue="5" gives PercentPattern(5), while
        // stepUnit="3" gives TickPattern.
        if (patternPart == null) {
            // Legacy format: step unit and value stored as attributes
            int stepUnit = data.getAttributeIntegerValue(STEP_UNIT_ATTR, TICK_UNIT);
            double stepValue = data.getAttributeDoubleValue(STEP_VALUE_ATTR, 0d);
            if (stepUnit == PERCENT_UNIT)
                result = new PercentPattern(stepValue);
            else
                result = new TickPattern(stepValue);
        } else {
            // Without a type attribute the result stays null, which matches what
            // recurrencePatternToXml writes for a null pattern.
            String identifier = patternPart.getAttributeStringValue(TYPE_ATTR, null);
            if (identifier != null) {
                RecurrencePatternRegistry registry = RecurrencePatternRegistry.getInstance();
                // The registry makes an instance for the identifier, and parseXMLData then fills
                // it from the pattern element.
                result = registry.createPattern(identifier);
                result.parseXMLData(patternPart);
            }
        }
        return result;
    }
}
