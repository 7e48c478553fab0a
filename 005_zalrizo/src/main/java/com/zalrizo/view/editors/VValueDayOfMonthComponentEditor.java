/*
 * Edits a day of month as a Value through a selection list of the strings "1" to "31". The Value
 * holds the zero-based list index, not the day: setValue selects index integerValue() and getValue
 * returns the selected index, so day "5" is stored as 4. A null Value clears the selection, and
 * reading with nothing selected yields an empty Value of the remembered type.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.value.Value;

/**
 * IComponentEditor for day of month editor
 */
public class VValueDayOfMonthComponentEditor extends VSelectedValueComponentEditor {

    protected DefaultSelectedValue selectedValue_;
    /**
     * Default type until setValue supplies one; getValue and getEmptyValue build Values of this
     * type.
     */
    private int valueType = 9;

    public VValueDayOfMonthComponentEditor() {
        Object values[] = new Object[31];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i + 1);
        }

        this.selectedValue_ = new DefaultSelectedValue(values);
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
        // The parent's getValue is called before the index is read, and its result is discarded.
        super.getValue();
        Value value = new Value(valueType);
        // An index of -1 means nothing is selected, and the Value is then returned empty.
        if (selectedValue_.getSelectedIndex() != -1) {
            value.setValue(selectedValue_.getSelectedIndex());
        }
        return value;
    }

    @Override
    public void setValue(Object objectValue) {
        this.valueType = ((Value) objectValue).type();
        if (((Value) objectValue).isNull()) {
            selectedValue_.setSelectedIndex(-1);
        } else {
            selectedValue_.setSelectedIndex(((Value) objectValue).integerValue());
        }
        // The parent receives the selection state as the DefaultSelectedValue, not the Value
        // itself.
        super.setValue(selectedValue_);
    }

}
