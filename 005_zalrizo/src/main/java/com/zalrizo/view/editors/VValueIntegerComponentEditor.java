/*
 * Bridges Value and the integer field held in the inherited editorComponent_. getValue returns an
 * empty Value of the remembered type when the field's text is empty, and otherwise one holding the
 * parent's value. setValue clears the field for a null Value only when empty input is allowed, and
 * otherwise writes integerValue() through setLongValue.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

/**
 * IComponentEditor for Integer fields
 */
public class VValueIntegerComponentEditor extends VIntegerComponentEditor {

    private int valueType = 1;

    public VValueIntegerComponentEditor() {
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
        // Empty text is read as an empty Value instead of being passed to the parent's conversion.
        if (editorComponent_.getText().length() > 0) {
            value.setValue(super.getValue());
        }
        return value;
    }

    @Override
    public void setValue(Object objectValue) {
        this.valueType = ((Value) objectValue).type();
        // A null Value with empty input forbidden falls to the else branch and writes that null
        // Value's integerValue().
        if (((Value) objectValue).isNull() &&
            editorComponent_.isEmptyInputAllowed()) {
            editorComponent_.setText("");
        } else {
            editorComponent_.setLongValue(((Value) objectValue).integerValue());
        }
        fireFieldChangedIfNeeded();
    }

}
