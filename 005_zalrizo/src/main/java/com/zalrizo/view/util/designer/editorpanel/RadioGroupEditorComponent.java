/*
 * Radio group editor: it tells the shared button-group base that multi-selection is off and names
 * itself with NAME, which RadioGroupPresentation looks up.
 */
package com.zalrizo.view.util.designer.editorpanel;

public class RadioGroupEditorComponent extends AbstractButtonGroupEditorComponent {
    public static final String NAME = "Radio Group";

    public RadioGroupEditorComponent() {
    }

    @Override
    public String getEditorComponentName() {
        return NAME;
    }

    @Override
    public boolean isMultiSelectionAllowed() {
        return false;
    }
}
