/*
 * Spinner presentation offered for numeric fields. The Spinner palette component is bound to
 * SpinnerEditorComponent, which reads long or double values from its numeric editor.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class SimpleSpinnerPresentation extends AbstractSingleComponentPresentation {
    private static final String spinnerName = "Spinner";

    @Override
    protected String getPaletteComponentName() {
        return "Spinner";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return SpinnerEditorComponent.NAME;
    }

    @Override
    public String getName() {
        return spinnerName;
    }
}
