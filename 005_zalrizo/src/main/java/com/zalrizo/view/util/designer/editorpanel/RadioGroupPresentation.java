/*
 * Radio button group presentation, offered for fields with allowed values. It supplies the group
 * base with radio button palette components as group items and with the radio group editor name.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.palette.components.VRadioButtonComponent;

/**
 * This class represents radio button group presentation type.
 */
public class RadioGroupPresentation extends AbstractGroupPresentation {
    private static final String radioGroupName = "Radio Group";

    @Override
    public String getName() {
        return radioGroupName;
    }

    @Override
    protected IVPaletteComponent createNewGroupItem() {
        // Each call returns a new palette component, so no two group items share one instance.
        return new VRadioButtonComponent();
    }

    @Override
    protected String getGroupEditorComponentName() {
        return RadioGroupEditorComponent.NAME;
    }
}
