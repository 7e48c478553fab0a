/*
 * Bridges Value and the spinner from VIntegerSpinnerComponentEditor. getValue returns an empty
 * Value of the remembered type when the spinner's text is empty, and otherwise one holding the
 * parent's value. setValueImpl clears the field for a null Value only when empty input is allowed,
 * and otherwise writes intValue() through setLongValue.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

public class VValueIntegerSpinnerComponentEditor extends VIntegerSpinnerComponentEditor {

    private int valueType = 1;

    @Override
    public Class<Value> getEditorClass() {
        return Value.class;
    }

    @Override
    public Object getEmptyValue() {
        return new Value(valueType);
    }

    @Override
    public Object getValue() {
        Value value = new Value(valueType);
        // An empty text field is read as an empty Value, so a cleared spinner reads back as null.
        if (getEditorComponent().getNumEditor().getText().length() > 0) {
            value.setValue(super.getValue());
        }
        return value;
    }

    @Override
    public void setValueImpl(Object objectValue) {
        this.valueType = ((Value) objectValue).type();
        // A null Value with empty input forbidden falls to the else branch and writes that null
        // Value's intValue().
        if (((Value) objectValue).isNull() &&
            getEditorComponent().getNumEditor().isEmptyInputAllowed()) {
            getEditorComponent().getNumEditor().clearField();
        } else {
            getEditorComponent().setLongValue(((Value) objectValue).intValue());
        }
    }

}
