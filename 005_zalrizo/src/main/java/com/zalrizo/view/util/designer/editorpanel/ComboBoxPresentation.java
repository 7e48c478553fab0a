/*
 * Single-component presentation that reports "Combo Box" as both its name and original name and
 * records the combo box editor component's name; subclasses still supply the palette component
 * name.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * Presentation type showing a field as a combo box.
 */
abstract class ComboBoxPresentation extends AbstractSingleComponentPresentation {

    public static final String NAME = "Combo Box";
    
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getOriginalName() {
        return NAME;
    }

    @Override
    protected String getFieldEditorComponentName() {
        return ComboBoxEditorComponent.NAME;
    }
}
