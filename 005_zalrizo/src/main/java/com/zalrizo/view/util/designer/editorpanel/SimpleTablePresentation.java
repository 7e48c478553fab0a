/*
 * Table presentation, offered only when the field metadata is TableModelFieldMetaData. The Table
 * palette component is bound to TableEditorComponent, which moves table data models in and out.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents table field presentation type.
 */
public class SimpleTablePresentation extends AbstractSingleComponentPresentation {
    private static final String tableName = "Table";

    @Override
    public String getName() {
        return tableName;
    }

    @Override
    protected String getPaletteComponentName() {
        return "Table";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return TableEditorComponent.NAME;
    }
}
