/*
 * Shows a field value through a VFieldValueRendererPane, passing values straight through in both
 * directions. Field changes in the pane are forwarded as editor change events.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFieldValueRendererPane;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.renderer.IValueRenderer;

/**
 * Field Value Renderer component
 *
 */
public class FieldValueRendererEditorComponent extends SimpleEditorComponent<VFieldValueRendererPane>
{
    static final String NAME = "Field Value Renderer";

    public void initialize(IFieldMetaData fieldMetadata, IAWTComponentModel awtComponentModel, IBinding binding, IEditorComponentMetaData meta)
    {
        super.initialize(fieldMetadata, awtComponentModel, binding, meta);
        // Runs after the base initialization, giving the pane the field's identifier as its name.
        getAWTComponent().setFieldName(fieldMetadata.getIdentifier().toString());
    }

    /**
     * Passes the value provider, renderer and alias keys directly to the pane.
     */
    public void initialize(IValueProvider valueProvider, IValueRenderer renderer, String[] aliasKeys)
    {
        getAWTComponent().initialize(valueProvider, renderer, aliasKeys);
    }

    protected void setupActionListener()
    {
        getAWTComponent().addFieldChangedListener((FieldChangedEvent e) -> fireFieldChanged());
    }

    public String getEditorComponentName()
    {
        return NAME;
    }

    public void setValue(Value value)
    {
          getAWTComponent().setFieldValue(value);
    }

    /**
     * Valid values are ignored by this editor, and getValidValues reports none.
     */
    public void setValidValues(String[] s)
    {
    }

    public String[] getValidValues()
    {
        return null;
    }

    /**
     * Copies the pane's value and always returns true.
     */
    public boolean fillValue(Object source, Value value)
    {
        value.setValue(getAWTComponent().getFieldValue());
        return true;
    }
}
