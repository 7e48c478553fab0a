/*
 * Spinner editor over a VSpinEdit whose embedded numeric field does the reading and writing.
 * Whether values are handled as double or long follows that field's fractional setting.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;

public class SpinnerEditorComponent extends AbstractSpinnerEditorComponent<VSpinEdit> {
    public static final String NAME = "Spinner";

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    @Override
    public boolean fillValue(Object source, Value fieldValue) {
        // While a special mode is detected, the field value is left untouched and false reports
        // that nothing was filled.
        SpecialModeInfo specialMode = checkForSpecialMode();
        if (specialMode != null) {
            return false;
        }
        VNumEditField editField = getNumericEditor();
        String textInEditor = editField.getTextInEditor();
        // Blank or whitespace-only text clears the field value instead of parsing it; e.g. "  "
        // gives a cleared value, and "12" gives 12 as a long, or 12.0 when fractional.
        if (!textInEditor.trim().isEmpty()) {
            fieldValue.setValue(editField.isFractional() ? editField.getDoubleValue() : editField.getLongValue());
        } else {
            fieldValue.clear();
        }
        return true;
    }

    @Override
    public void setValue(Value fieldValue) {
        if (getNumericEditor().isFractional()) {
            getNumericEditor().setDoubleValue(fieldValue.doubleValue());
        } else {
            getNumericEditor().setLongValue(fieldValue.longValue());
        }
    }

    @Override
    protected void setupActionListener() {
        super.setupActionListener();
        // Besides the base listeners, spinner changes are also routed to the default editor
        // listener.
        getAWTComponent().addChangeListener(getDefaultEditorListener());
    }

    @Override
    protected VNumEditField getNumericEditor() {
        return getAWTComponent().getNumEditor();
    }
}
