/*
 * Presentation for time, date and month-year fields: one DateTime palette component edited by the
 * DateTime Field editor. Its display name is Time Field even for date fields.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents time field presentation type.
 */
public class SimpleDateTimePresentation extends AbstractSingleComponentPresentation {
    private static final String timeFieldName = "Time Field";

    @Override
    public String getName() {
        return timeFieldName;
    }

    @Override
    protected String getPaletteComponentName() {
        return "DateTime";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return "DateTime Field";
    }
}
