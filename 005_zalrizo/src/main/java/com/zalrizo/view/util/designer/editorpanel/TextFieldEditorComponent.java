/*
 * Single-line text editor whose JTextField is both the AWT component and the text component used
 * by the shared text editor base.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.value.Value;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * This class defines text field editor component.
 */
public class TextFieldEditorComponent extends AbstractTextEditorComponent<JTextField> {
    public static final String NAME = "Text Field";

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    @Override
    public void setValue(Value fieldValue) {
        super.setValue(fieldValue);
        // Moves the caret to the start after the base sets the text, so a long value is shown from
        // its beginning.
        getAWTComponent().setCaretPosition(0);
    }

    @Override
    protected void setupActionListener() {
        super.setupActionListener();
        // Pressing Enter in the field also notifies the default editor listener, in addition to
        // the base listeners.
        getAWTComponent().addActionListener(getDefaultEditorListener());
    }

    @Override
    protected JTextComponent getTextComponent() {
        return getAWTComponent();
    }
}
