/*
 * Group presentation that creates a fresh check box palette component for each group item and
 * records the group under CheckBoxGroupEditorComponent.NAME, which holds the same string as this
 * type's own name.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VCheckBoxComponent;

/**
 * Presentation type showing a field as a group of check boxes.
 */
public class CheckBoxGroupPresentation extends AbstractGroupPresentation {

    private static final String NAME = "CheckBox Group";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected IVPaletteComponent createNewGroupItem() {
        return new VCheckBoxComponent();
    }

    @Override
    protected String getGroupEditorComponentName() {
        return CheckBoxGroupEditorComponent.NAME;
    }
}
