/*
 * Provides an editor component over a custom layout panel, which stores the panel's whole field
 * map as one string of the form name=value|name=value. setValue unpacks the string into values
 * typed from the panel's fields metadata and hands them to the panel. fillValue packs the panel's
 * current data back, and clears the value when no field has content. Changes reported by the panel
 * are passed on as this editor's own field-changed events, through one listener created on first
 * use.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.util.designer.VCustomLayoutPanel;

import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutPanelEditorComponent extends SimpleEditorComponent<VCustomLayoutPanel> {
    public static final String NAME = "Layout Panel";
    public static final String PAIR_DELIMITER = "|";
    public static final String FIELD_VALUE_DELIMITER = "=";

    private IFieldChangedListener fieldChangedListener;

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    public void setValue(Value value) {
        // The value's toString() is parsed; an empty string gives no data, and an entry without "="
        // throws IllegalArgumentException.
        Map<String, Value> data = unpack(value.toString(), getAWTComponent().getFieldsMetaData());
        getAWTComponent().setData(data);
    }

    public boolean fillValue(Object key, Value value) {
        String packedValue = pack(getAWTComponent().getData());
        // An empty packed string, meaning no field has a non-empty value, clears the value instead
        // of storing "".
        if (packedValue.length() > 0) {
            value.setValue(packedValue);
        } else {
            value.clear();
        }
        return true;
    }

    @Override
    protected void setupActionListener() {
        getAWTComponent().addFieldChangedListener(getFieldChangedListener());
    }

    /**
     * This editor has no list of valid values, so both of these methods throw
     * UnsupportedOperationException.
     */
    public void setValidValues(String[] validValues) {
        throw new UnsupportedOperationException();
    }

    public String[] getValidValues() {
        throw new UnsupportedOperationException();
    }

    //format (fieldname)=(value)|(fieldname)=(value)
    public static String pack(Map<String, Object> data) {
        // Appends "|name=value" for each entry whose string form is non-null and non-empty, in the
        // map's own key order, then strips the leading delimiter. Example: {a→1, b→null, c→2}
        // gives "a=1|c=2". An empty map, or one with only null or empty values, gives "".
        StringBuilder packedValue = new StringBuilder();
        for (String fieldName : data.keySet()) {
            Object fieldValue = data.get(fieldName);
            String fieldValueString = fieldValue == null ? null : fieldValue.toString();
            if (fieldValueString != null && !fieldValueString.isEmpty()) {
                packedValue.append(PAIR_DELIMITER).append(fieldName).append(FIELD_VALUE_DELIMITER).append(fieldValueString);
            }
        }
        if (packedValue.length() > 0) {
            // Removes only the first character, which is always a "|" here because every appended
            // pair starts with one.
            packedValue = packedValue.replace(0, PAIR_DELIMITER.length(), "");
        }
        return packedValue.toString();
    }

    //format (fieldname)=(value)|(fieldname)=(value)
    public static Map<String, Value> unpack(String packedValue, IFieldsMetaData fieldsMetaData) {
        Map<String, Value> result = new LinkedHashMap<String, Value>();
        // Missing metadata is only logged; parsing goes on, and every value is then created
        // untyped.
        if (fieldsMetaData == null) {
            GlobalSystem.getLogFacility().warning().write("No fields metadata applied to the editor.");
        }
        // Empty input must return here, because in the loop "" has no "=" and would throw.
        if (packedValue.isEmpty()) {
            return result;
        }
        int delimeterIndex;
        // Runs at least once for a non-empty string. Example: "a=1|b=2"
        // gives a→"1" and b→"2".
        do {
            String field;
            // Each pass cuts the text up to the next "|" as one pair and keeps the rest for the
            // next pass; the last pair has no "|" after it, which ends the loop.
            delimeterIndex = packedValue.indexOf(PAIR_DELIMITER);
            if (delimeterIndex >= 0) {
                field = packedValue.substring(0, delimeterIndex);
                packedValue = packedValue.substring(delimeterIndex + PAIR_DELIMITER.length());
            } else {
                field = packedValue;
            }
            int fieldValueindex = field.indexOf(FIELD_VALUE_DELIMITER);
            if (fieldValueindex < 0) {
                throw new IllegalArgumentException("Wrong packed value '" + packedValue + "'. Format should be <field name>=<value>|<field name>=<value>|...");
            }
            // Only the first "=" splits the pair, so "a=b=c" gives the name "a" and the value
            // "b=c".
            String fieldName = field.substring(0, fieldValueindex);
            String fieldValue = field.substring(fieldValueindex + FIELD_VALUE_DELIMITER.length());
            // An unknown field name is logged but still kept, with an untyped Value
            // (Value.typeNone).
            IFieldMetaData fieldMetaData = fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(fieldName) : null;
            if (fieldMetaData == null) {
                GlobalSystem.getLogFacility().warning().write("Field metadata for field '" + fieldName + "' not found");
            }
            Value value = new Value(fieldMetaData != null ? fieldMetaData.getType() : Value.typeNone);
            value.setValue(fieldValue);
            // A repeated name overwrites the earlier value but keeps its first position, because
            // LinkedHashMap does not reorder a key that is put again.
            result.put(fieldName, value);
        } while (delimeterIndex >= 0);

        return result;
    }

    private IFieldChangedListener getFieldChangedListener() {
        // Created once and then reused, so the same listener instance is always the one registered
        // with the panel.
        if (fieldChangedListener == null) {
            fieldChangedListener = new IFieldChangedListener() {
                @Override
                public void fieldValueChanged(FieldChangedEvent event) {
                    fireFieldChanged();
                }
            };
        }
        return fieldChangedListener;
    }

}
