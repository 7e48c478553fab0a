/*
 * Supplies fixed sample values chosen by field type. A field's type comes from the metadata; date
 * or time types get the current date, numeric types get 12345.6789 as a double, and any other type
 * gets "Some string". FormatUtils.checkFormat formats with this provider to check syntax.
 */
package com.zalrizo.view.formateditor;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;

import java.util.Calendar;

/**
 * Test example for formatted values of the fields
 */
public class ExampleValueProvider implements IValueProvider<Object, Value> {

    /**
     * Marks a missing metadata object or missing field, so getValue returns null instead of a
     * sample value.
     */
    private static final int UNKNOWN_TYPE = -1;

    private Value stringValue;
    private Value numericValue;
    private Value dateValue;
    private IFieldsMetaData fieldsMetaData;

    /**
     * Constructor.
     *
     * @param fieldsMetaData Fields metadata
     */
    public ExampleValueProvider(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
        // The three Value objects are built once and the same instances are returned on every
        // call, so a caller that changes one changes it for later calls too.
        stringValue = new Value("Some string", Value.typeAlphaNumeric);
        numericValue = new Value("12345.6789", Value.typeDouble);
        dateValue = new Value(Value.typeDate);
        // Current date
        dateValue.setValue(Calendar.getInstance().getTime());
    }

    @Override
    public Value getValue(Object fieldId) {
        int fieldType = getFieldType(fieldId);
        if (fieldType == UNKNOWN_TYPE) {
            return null;
        }

        // The date test comes first, so a type that passes both tests gets the date sample.
        if (FormatUtils.isDateOrTimeType(fieldType))
            return dateValue;
        else if (FormatUtils.isNumericType(fieldType))
            return numericValue;
        else
            return stringValue;
    }

    private int getFieldType(Object fieldId) {
        IFieldMetaData fieldMetaData = fieldsMetaData == null ? null : fieldsMetaData.getFieldMetaDataById(fieldId);
        return fieldMetaData == null ? UNKNOWN_TYPE : fieldMetaData.getType();
    }
}
