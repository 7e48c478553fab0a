/*
 * Maps the property named "Text" onto JTextPane.setText, so applying it replaces the pane's whole
 * content with the given string.
 */
package com.zalrizo.view.util.designer.propimpl;

import javax.swing.JTextPane;

/**
 * Applies the Text property to a text pane.
 */
public class TextPaneTextImplementor extends AbstractTextPaneImplementor<String> {

    @Override
    public String getPropertyName() {
        return "Text";
    }

    @Override
    public void applyProperty(JTextPane component, String value) {
        component.setText(value);
    }
}
