/*
 * Text area editor whose AWT component is a VTextComponent wrapper. The shared text editor base
 * reads and writes the inner text area returned by getTextComponent, not the wrapper itself.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.view.util.designer.palette.components.VTextComponent;

import javax.swing.text.JTextComponent;

/**
 * This class defines text area editor component.
 */
public class TextAreaEditorComponent extends AbstractTextEditorComponent<VTextComponent> {
    public static final String NAME = "Text Area";

    @Override
    public String getEditorComponentName() {
        return TextAreaEditorComponent.NAME;
    }

    @Override
    protected JTextComponent getTextComponent() {
        return getAWTComponent().getTextArea();
    }
}
