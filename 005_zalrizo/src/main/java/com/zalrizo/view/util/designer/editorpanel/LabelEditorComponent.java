/*
 * Provides an editor component named "Label" and backed by a text pane. setValue shows the value's
 * string form, and fillValue reads the pane's text back. Any insert, removal or attribute change
 * in the document fires a field-changed event.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.value.Value;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LabelEditorComponent extends SimpleEditorComponent<JTextPane> {
    static final String NAME = "Label";
    public String getEditorComponentName() {
        return NAME;
    }

    public void setValue(Value value) {
        getAWTComponent().setText(value.stringValue());
    }

    /**
     * Valid values are ignored, and getValidValues returns null, so callers must handle a null
     * array.
     */
    public void setValidValues(String[] validValues) {
    }
    
    public String[] getValidValues() {
        return null;
    }

    /**
     * Always reports success; the key is not used.
     */
    public boolean fillValue(Object key, Value value) {
        value.setValue(getAWTComponent().getText());
        return true;
    }
    
    protected void setupActionListener() {
        getAWTComponent().getDocument().addDocumentListener(new DocumentListener() {
            
            public void removeUpdate(final DocumentEvent event) {
                fireFieldChanged();
            }
            
            public void insertUpdate(final DocumentEvent event) {
                fireFieldChanged();
            }
            
            public void changedUpdate(final DocumentEvent event) {
                fireFieldChanged();
            }
        });
    }
}
