package com.zalrizo.view.util.designer.editorpanel;

import static org.junit.Assert.assertTrue;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDoubleSpinEdit;

import org.junit.Test;

/**
 * A double spinner loaded with no value stays empty and gives back no value.
 */
public class DoubleSpinnerEditorComponentTest
{
    private static DoubleSpinnerEditorComponent createEditor()
    {
        AWTComponentModel model = new AWTComponentModel();
        model.addComponent("price", new VDoubleSpinEdit());
        DoubleSpinnerEditorComponent editor = new DoubleSpinnerEditorComponent();
        editor.initialize(new AbstractFieldMetaData(44, "Price", Value.typeDouble), model,
            new GroupBinding(new IBinding.IPart[] {new GroupBinding.BindingPart("price")}), null);
        return editor;
    }

    @Test
    public void nullValueStaysEmpty()
    {
        DoubleSpinnerEditorComponent editor = createEditor();
        editor.setValue(Value.valueOf(1.5));
        editor.setValue(new Value(Value.typeDouble));
        Value back = Value.valueOf(1.5);
        editor.fillValue(null, back);
        assertTrue(back.isNull());
    }

    @Test
    public void missingValueClearsSpinner()
    {
        DoubleSpinnerEditorComponent editor = createEditor();
        editor.setValue(Value.valueOf(1.5));
        editor.setValue(null);
        Value back = Value.valueOf(1.5);
        editor.fillValue(null, back);
        assertTrue(back.isNull());
    }
}
