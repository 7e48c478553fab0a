/*
 * Numeric edit field presentation: a NumEdit Field palette component with the editor of the same
 * name. It is offered for numeric fields whose validation is none, range, non-negative or
 * positive.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents NumEditField presentation type.
 */
public class SimpleNumEditFieldPresentation extends AbstractSingleComponentPresentation {

    private static final String numEditFieldName = "NumEdit Field";

    @Override
    public String getName() {
        return numEditFieldName;
    }

    @Override
    protected String getPaletteComponentName() {
        return "NumEdit Field";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return "NumEdit Field";
    }
}
