/*
 * Bridges Value and the numeric field inherited from VDoubleComponentEditor. setValue remembers
 * the Value's type and writes doubleValue() into the field. getValue always returns a Value of
 * that type holding the field's double; there is no branch for an empty field.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

/**
 * IComponentEditor for Double fields
 */
public class VValueDoubleComponentEditor extends VDoubleComponentEditor {

    /**
     * Default type until setValue supplies one; getValue and getEmptyValue build Values of this
     * type.
     */
    private int valueType = 2;

    public VValueDoubleComponentEditor() {
    }

    @Override
    public Class getEditorClass() {
        return Value.class;
    }

    @Override
    public Object getEmptyValue() {
        return new Value(valueType);
    }

    @Override
    public Object getValue() {
        Value value = new Value(valueType);
        value.setValue(new Double(((VNumEditField) getEditorComponent()).getDoubleValue()));
        return value;
    }

    @Override
    public void setValue(Object objectValue) {
        this.valueType = ((Value) objectValue).type();
        ((VNumEditField) getEditorComponent()).setDoubleValue(((Value) objectValue).doubleValue());
        fireFieldChangedIfNeeded();    
    }

}
