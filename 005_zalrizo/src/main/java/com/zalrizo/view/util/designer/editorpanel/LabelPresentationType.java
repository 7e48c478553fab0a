/*
 * Defines a single-component presentation type named after the label editor, and uses that same
 * name for its palette component and its field editor component.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class LabelPresentationType extends AbstractSingleComponentPresentation {
    public static final String NAME = LabelEditorComponent.NAME;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getPaletteComponentName() {
        return LabelEditorComponent.NAME;
    }

    @Override
    protected String getFieldEditorComponentName() {
        return LabelEditorComponent.NAME;
    }

}
