/*
 * Single radio button presentation, offered for boolean fields. Like the check box, it uses the
 * Abstract Button editor, and its NAME marks it as a type that carries the field label.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents radio button field presentation type.
 */
public class SimpleRadioButtonPresentation extends AbstractSingleComponentPresentation {
    static final String NAME = "Radio Button";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getPaletteComponentName() {
        return "Radio Button";
    }

    protected String getFieldEditorComponentName() {
        return "Abstract Button";
    }
}
