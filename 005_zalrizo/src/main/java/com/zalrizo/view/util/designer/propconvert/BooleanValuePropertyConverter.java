/*
 * Stores a boolean Value as the value attribute text and rebuilds it by creating a Value of the
 * boolean type from that text.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.value.Value;

/**
 * Property converter for boolean property
 * 
 * 
 */
public class BooleanValuePropertyConverter extends AbstractStringPropertyConverter<Value>{
        

    @Override
    public String propertyValueToString(String propertyName, Value propertyValue) {
        // Requires a non-null value; the stored text is whatever Value.toString produces.
        return propertyValue.toString();
    }


    @Override
    public Value propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        // 11 is the boolean value type
        return new Value(value, Value.typeBoolean);
    }

}
