/*
 * Slider presentation, offered when a field has more than one allowed value. The Slider palette
 * component is bound to SliderEditorComponent, which maps slider positions to those values.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * This class represents slider field presentation type.
 */
public class SimpleSliderPresentation extends AbstractSingleComponentPresentation {
    private static final String sliderName = "Slider";

    @Override
    public String getName() {
        return sliderName;
    }

    @Override
    protected String getPaletteComponentName() {
        return "Slider";
    }

    @Override
    protected String getFieldEditorComponentName() {
        return SliderEditorComponent.NAME;
    }
}
