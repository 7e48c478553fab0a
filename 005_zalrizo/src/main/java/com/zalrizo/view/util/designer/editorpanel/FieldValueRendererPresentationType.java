/*
 * Single-component presentation that uses the field value renderer as both its palette component
 * and its editor component.
 */
package com.zalrizo.view.util.designer.editorpanel;

/**
 * Field Value Renderer Presentation Type.
 */
public class FieldValueRendererPresentationType extends AbstractSingleComponentPresentation
{
    static final String NAME = "Field Value Renderer";

    protected String getPaletteComponentName()
    {
        return FieldValueRendererEditorComponent.NAME;
    }

    protected String getFieldEditorComponentName()
    {
        return FieldValueRendererEditorComponent.NAME;
    }

    public String getName()
    {
        return NAME;
    }
}
