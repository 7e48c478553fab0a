/*
 * Spinner presentation for numeric fields. PresentationTypeProvider offers it only when the field
 * type is represented as double, and then next to the plain spinner.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class SimpleDoubleSpinnerPresentation extends AbstractSingleComponentPresentation {
    private static final String doubleSpinnerName = "Double Spinner";

    @Override
    protected String getPaletteComponentName() {
        return "Double Spinner";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return "Double Spinner";
    }

    @Override
    public String getName() {
        return doubleSpinnerName;
    }
}
