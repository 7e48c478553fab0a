package com.zalrizo.view.util.designer.editorpanel;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * A check box for a field with two allowed values gives back the value it was set to.
 */
public class AbstractButtonEditorComponentTest
{
    @Test
    public void secondAllowedValueRoundTrips()
    {
        AbstractFieldMetaData field = new AbstractFieldMetaData(54, "Side", Value.typeAlphaNumeric);
        field.addValueInfo("Buy", "Buy");
        field.addValueInfo("Sell", "Sell");
        AWTComponentModel model = new AWTComponentModel();
        model.addComponent("side", new JCheckBox());
        AbstractButtonEditorComponent editor = new AbstractButtonEditorComponent();
        editor.initialize(field, model, new GroupBinding(new IBinding.IPart[] {new GroupBinding.BindingPart("side")}), null);

        editor.setValue(Value.valueOf("Sell"));
        Value back = new Value(Value.typeAlphaNumeric);
        editor.fillValue(null, back);
        assertEquals("Sell", back.stringValue());

        editor.setValue(Value.valueOf("Buy"));
        editor.fillValue(null, back);
        assertEquals("Buy", back.stringValue());
    }
}
