/*
 * Single-line text presentation, the first editor offered for string-represented fields. The Text
 * Field palette component is bound to TextFieldEditorComponent, which moves the caret to the start
 * after each value is set.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents text field presentation type.
 */
public class SimpleTextFieldPresentation extends AbstractSingleComponentPresentation {
    private static final String textFieldName = "Text Field";

    @Override
    public String getName() {
        return textFieldName;
    }

    @Override
    protected String getPaletteComponentName() {
        return "Text Field";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return TextFieldEditorComponent.NAME;
    }
}
