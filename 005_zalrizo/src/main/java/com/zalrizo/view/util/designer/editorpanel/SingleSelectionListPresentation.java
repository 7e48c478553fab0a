/*
 * Single selection list presentation, offered next to the combo box for booleans, allowed values,
 * value-list validations, strings and bounded numbers. The palette list is bound to
 * SingleSelectionListEditorComponent.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents single selection list field presentation type.
 */
public class SingleSelectionListPresentation extends AbstractSingleComponentPresentation {
    private static final String singleSelectionListName = "Single Selection List";

    @Override
    public String getName() {
        return singleSelectionListName;
    }

    @Override
    protected String getPaletteComponentName() {
        return "Single Selection List";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return SingleSelectionListEditorComponent.NAME;
    }
}
