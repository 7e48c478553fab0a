/*
 * Converts field-processor valid-value lists between three forms: a comma-separated string, an XML
 * document, and the value object itself. String and XML input each become a string array that is
 * wrapped in a new value object. Both output methods reject an argument of any other type with
 * IllegalArgumentException.
 */
package com.zalrizo.report.permissions.fieldprocessor.xml;

import com.zalrizo.report.permissions.fieldprocessor.RPTFieldProcessorValidValues;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.security.permissions.xml.parameter.AbstractComplexTypeConverter;
import com.zalrizo.util.dataloader.Tokenizer;
import com.zalrizo.util.xml.XMLData;

public class RPTFieldProcessorValidValuesConverter extends AbstractComplexTypeConverter {

    private static final String IDENTIFIER = "fieldProcessorValidValues";

    private static final String CGF_VALUE_ATTRIBUTE_NAME = "validValue"; 

    public Object convertFromString(String value) {
    	// Each comma-separated token from the tokenizer becomes one value in the new object.
    	return new RPTFieldProcessorValidValues(Tokenizer.split(value, ","));
    }

    public String convertToString(Object value) {
    	
        if (!(value instanceof RPTFieldProcessorValidValues)) {
            throw new IllegalArgumentException("Value should be an instance of RPTFieldProcessorValidValues");
        }
        
        // The string form is whatever the value's own toString returns; this method does not build
        // it from the values.
        return value.toString();
    }

    public XMLData convertToXml(Object value) {
        if (!(value instanceof RPTFieldProcessorValidValues)) {
            throw new IllegalArgumentException("Value should be an instance of RPTFieldProcessorValidValues");
        }

        RPTFieldProcessorValidValues validValues = (RPTFieldProcessorValidValues) value; 

        // Only the selected values are written, each under the validValue attribute name.
        return RPTXmlUtilityFunctions.arrayToXml(validValues.getSelectedValues(), CGF_VALUE_ATTRIBUTE_NAME, true);
        
    }

    public Object convertFromXml(XMLData value) {
    	
    	// A null document gives an object with an empty value array rather than an error.
    	String[] values = (value == null) ? new String[0] : RPTXmlUtilityFunctions.xmlToArray(value, CGF_VALUE_ATTRIBUTE_NAME);
        return new RPTFieldProcessorValidValues(values);
    }

    public String getIdentifier() {
        return IDENTIFIER;
    }

    public Class getTypeClass() {
        return RPTFieldProcessorValidValues.class;
    }

}
