/*
 * Edits a double value with a VDoubleSpinEdit. An empty spinner clears the value, and a non-empty
 * one stores its double.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDoubleSpinEdit;
import com.zalrizo.view.VNumEditField;

/**
 * Spinner field editor component
 */
public class DoubleSpinnerEditorComponent extends AbstractSpinnerEditorComponent<VDoubleSpinEdit>
{
    public static final String NAME = "Double Spinner";

    public String getEditorComponentName()
    {
        return NAME;
    }

    public boolean fillValue(Object source, Value value)
    {
        // While checkForSpecialMode returns non-null, the value is left untouched and false is
        // returned.
        if (checkForSpecialMode() != null) 
        	return false;
        final VDoubleSpinEdit awtComponent = getAWTComponent();
        if (!awtComponent.isEmpty())
            value.setValue(awtComponent.getValue());
        else
            value.clear();
        return true;
    }

    public void setValue(Value value)
    {
        // A null or null-valued Value leaves the spinner empty, so fillValue clears the value again
        // instead of storing zero.
        if (value == null || value.isNull())
        {
            getNumericEditor().setEmptyInputAllowed(true);
            getNumericEditor().clearField();
        }
        else
            getAWTComponent().setValue(value.doubleValue());
    }

    protected void setupActionListener()
    {
        super.setupActionListener();
        // Added after the base listeners, so spinner changes also notify the default editor
        // listener.
        getAWTComponent().addChangeListener(getDefaultEditorListener());
    }

    protected VNumEditField getNumericEditor()
    {
        return getAWTComponent().getNumEditor();
    }
}
