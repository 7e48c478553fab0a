package com.zalrizo.view.chart.axis.time;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.TimeAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleConverter;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.RecurrencePatternRegistry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helper class for converting time axis scale properties to/from XML.
 * 
 */
public class XmlTimeAxisScaleConverter implements IAxisScaleConverter {

	/**
	 * Date format pattern.
	 */
	private static final String DATE_FORMAT_PATTERN= "yyyy.MM.dd HH:mm:ss.SSS";

	
	/**
	 * Date format.
	 */
	private static SimpleDateFormat dateFormat= new SimpleDateFormat(DATE_FORMAT_PATTERN);


	//  Construction
	
	/**
	 * Initializes a new instance of the XmlTimeAxisScaleConverter class.
	 */
	public XmlTimeAxisScaleConverter() {
	}

	
	// IAxisScaleConverter Interface Implementation

	/** {@inheritDoc} */
	public XMLData convertAxisScaleToXml(IAxisScaleProperties scale) {
		XMLData xmldata= new XMLData();
		xmldata.setDocumentRoot(xmldata.createNewElement("ScaleProperties"));
		// The id is stored as a string, whatever type getIdentifier returns.
		xmldata.setAttributeValue("id", scale.getIdentifier().toString());

		xmldata.setAttributeValue("isMinRangeValueManual", scale.isMinManual());
		xmldata.setAttributeValue("minRangeValue", formatTime(scale.getMin()));
		
		xmldata.setAttributeValue("isMaxRangeValueManual", scale.isMaxManual());
		xmldata.setAttributeValue("maxRangeValue", formatTime(scale.getMax()));

		xmldata.setAttributeValue("isStepAutomatic", scale.isStepAutomatic());
		// The pattern element is always written. With no pattern it carries no type attribute and
		// reads back as null.
		xmldata.addData(patternToXml(scale.getRecurrencePattern()));

		return xmldata;
    }

	/** {@inheritDoc} */
	public IAxisScaleProperties convertXmlToAxisScale(XMLData data) {
		IAxisScaleProperties scale= new TimeAxisScaleProperties();
		// isRangeAutomatic is never written here. It only sets the default for the two manual
		// flags when those are missing.
		boolean autoRange= data.getAttributeBooleanValue("isRangeAutomatic", true);
		
		scale.setMinManual(data.getAttributeBooleanValue("isMinRangeValueManual", !autoRange));
		// A missing or unparsable value becomes the current time.
		scale.setMin(parseTime(data.getAttributeStringValue("minRangeValue", "")));

		scale.setMaxManual(data.getAttributeBooleanValue("isMaxRangeValueManual", !autoRange));
		scale.setMax(parseTime(data.getAttributeStringValue("maxRangeValue", "")));

		scale.setStepAutomatic(data.getAttributeBooleanValue("isStepAutomatic", true));
		IRecurrencePattern p= xmlToPattern(data);
		// With no pattern, the step is forced to automatic whatever the stored flag says.
		if(p == null) {
			scale.setStepAutomatic(true);
		}
		scale.setRecurrencePattern(p);

		return scale;
	}
	
	
	// Implementation

	/**
	 * Converts a recurrence pattern to XML.
	 *
	 * @param pattern Recurrence pattern.
	 *
	 * @return XML data object containing the given recurrence pattern.
	 */
	private XMLData patternToXml(IRecurrencePattern pattern) {
		XMLData xmldata= new XMLData();
		xmldata.setDocumentRoot(xmldata.createNewElement("StepRecurrencePattern"));
		if(pattern != null) {
			xmldata.setAttributeValue("type", pattern.getIdentifier());
			xmldata= pattern.toXMLData(xmldata);
		}
		return xmldata;
	}
	
	/**
	 * Parses XML data object to recurrence pattern.
	 *
	 * @param xmldata XML data object which should be parsed.
	 *
	 * @return Recurrence pattern parsed from the given XML data.
	 */
	private IRecurrencePattern xmlToPattern(XMLData xmldata) {
		IRecurrencePattern pattern= null;
		XMLData part= xmldata.getDocumentPart("StepRecurrencePattern");
		if(part != null) {
			// A missing type leaves the pattern null.
			String id= part.getAttributeStringValue("type", null);
			if(id != null) {
				pattern= RecurrencePatternRegistry.getInstance().createPattern(id);
				pattern.parseXMLData(part);
			}
		}
		return pattern;
	}

	
	/**
	 * Formats timestamp to text format.
	 * 
	 * @param time Time in ms since midnight, January 1, 1970 UTC.
	 * 
	 * @return Timestamp in format <em>yyyy.MM.dd HH:mm:ss.SSS</em>.
	 */
	private static String formatTime(double time) {
		// Truncated to whole milliseconds and formatted in the default time zone; 0 gives
		// "1970.01.01 00:00:00.000" when that zone is UTC.
		return dateFormat.format(new Date((long)time));
	}
	
	/**
	 * Parses timestamp from text format; falls back to the current time
	 * if the text cannot be parsed.
	 * 
	 * @param s Timestamp in format <em>yyyy.MM.dd HH:mm:ss.SSS</em>.
	 * 
	 * @return Parsed time in ms since midnight, January 1, 1970 UTC.
	 */
	private static double parseTime(String s) {
		Calendar c= Calendar.getInstance();
		try {
			// Any parse failure, including the empty string, leaves c at the current time.
			c.setTime(dateFormat.parse(s));
		} catch(Exception exc) {
		}
		
		return c.getTime().getTime();
	}
}
