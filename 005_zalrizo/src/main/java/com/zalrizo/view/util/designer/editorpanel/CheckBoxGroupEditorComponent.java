package com.zalrizo.view.util.designer.editorpanel;

/**
 * Group editor component presenting the values as check boxes and allowing multiple selection.
 */
public class CheckBoxGroupEditorComponent extends AbstractButtonGroupEditorComponent {

    /**
     * CheckBoxGroupPresentation refers to this constant to link itself to this editor.
     */
    public static final String NAME = "CheckBox Group";

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    @Override
    public boolean isMultiSelectionAllowed() {
        // Check boxes allow several values to be selected at once.
        return true;
    }
}
