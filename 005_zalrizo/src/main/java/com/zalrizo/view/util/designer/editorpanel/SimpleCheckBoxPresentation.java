/*
 * Check box presentation: a single palette check box bound to the editor named Abstract Button.
 * NAME is package-visible so that PresentationTypeProvider can list it among the types that carry
 * the field label.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents check box field presentation type.
 */
public class SimpleCheckBoxPresentation extends AbstractSingleComponentPresentation {
    static final String NAME = "Check Box";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getPaletteComponentName() {
        return "Check Box";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return "Abstract Button";
    }
}
