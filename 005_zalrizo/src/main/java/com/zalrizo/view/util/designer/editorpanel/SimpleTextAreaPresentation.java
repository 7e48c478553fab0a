/*
 * Multi-line text presentation for string-represented fields. It is package-private, so only this
 * package can create it, and its Text Area palette component is bound to TextAreaEditorComponent.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents text area field presentation type.
 */
class SimpleTextAreaPresentation extends AbstractSingleComponentPresentation {
    private static final String textAreaName = "Text Area";

    @Override
    public String getName() {
        return textAreaName;
    }

    @Override
    protected String getPaletteComponentName() {
        return "Text Area";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return TextAreaEditorComponent.NAME;
    }
}
