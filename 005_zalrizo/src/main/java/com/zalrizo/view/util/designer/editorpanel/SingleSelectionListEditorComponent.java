/*
 * List editor that moves one value between the field and the list. setValue selects by the value's
 * string form, or by null for a null value, and fillValue writes the list's current value back.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VScrollableList;

/**
 * This class defines single selection list editor component.
 */
public class SingleSelectionListEditorComponent extends AbstractListEditorComponent {
    static final String NAME = "Single Selection List";

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    @Override
    public void setValue(Value value) {
        ((VScrollableList) getAWTComponent()).setValue(value != null ? value.stringValue() : null);
    }

    @Override
    public boolean fillValue(Object source, Value fieldValue) {
        // Always returns true, and the list's value is passed to setValue without any conversion.
        fieldValue.setValue(getAWTComponent().getValue());
        return true;
    }
}
