package com.zalrizo.view.formateditor;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;

import java.util.Calendar;

/**
 * Provides values of metadata fields for text format.
 * This class is used for syntax checking - fields have
 * values like:
 * <ul>
 * <li>String field - quoted 'Field id' + "X"</li>
 * <li>Numeric field - length of the field id</li>
 * <li>Date field - current date</li>
 * </ul>
 */
public class DummyValueProvider implements IValueProvider<Object, Value> {
    private static final String valueSuffix = "X";
    private static final String quoteMark = "\"";
    private IFieldsMetaData fieldsMetaData;

    public DummyValueProvider(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }

    /**
     * Returns null for ids without metadata. Otherwise it returns a new Value: the time of this
     * call for date or time types, the identifier's length for numeric types ("Price" gives 5),
     * and for all others the quoted text "PriceX", with the quote marks part of the value.
     */
    @Override
    public Value getValue(Object key) {
        IFieldMetaData fieldMetaData = findFieldMetaData(key);
        if (fieldMetaData != null) {

            int type = fieldMetaData.getType();
            Value v = new Value(type);
            if (FormatUtils.isDateOrTimeType(type)) {
                // Current date
                v.setValue(Calendar.getInstance().getTime());
            } else if (FormatUtils.isNumericType(type)) {
                // Length of the field id
                v.setValue(fieldMetaData.getIdentifier().toString().length());
            } else {

                // String, "<field name>X" in quotes
                v.setType(Value.typeAlphaNumeric);
                v.setValue(quoteMark + fieldMetaData.getIdentifier() + valueSuffix + quoteMark);
            }
            return v;
        }
        return null;
    }

    /**
     * The metadata given to the constructor must not be null, because it is dereferenced on every
     * lookup.
     */
    private IFieldMetaData findFieldMetaData(Object id) {
        return fieldsMetaData.getFieldMetaDataById(id);
    }
}
