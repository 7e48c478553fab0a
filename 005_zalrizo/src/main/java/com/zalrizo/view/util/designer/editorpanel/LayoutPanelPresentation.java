/*
 * Defines a single-component presentation type for the layout panel editor, and uses the editor's
 * name as its own name, its palette component name and its field editor name.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class LayoutPanelPresentation extends AbstractSingleComponentPresentation {
    private static final String NAME = LayoutPanelEditorComponent.NAME;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getPaletteComponentName() {
        return NAME;
    }

    @Override
    protected String getFieldEditorComponentName() {
        return NAME;
    }

}
