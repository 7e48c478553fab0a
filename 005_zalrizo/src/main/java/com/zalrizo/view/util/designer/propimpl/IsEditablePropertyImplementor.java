/*
 * Applies "IsEditable" to any Swing text component by passing the boolean to its setEditable. The
 * spinner's IsEditable implementor, by contrast, targets the spinner's number editor.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.text.JTextComponent;

public class IsEditablePropertyImplementor implements
        IComponentSpecificPropertyImplementor<JTextComponent, Value> {

    @Override
    public String getPropertyName() {
        return "IsEditable";
    }

    @Override
    public Class<JTextComponent> getSupportedComponentClass() {
        return JTextComponent.class;
    }

    @Override
    public void applyProperty(JTextComponent component, Value property) {
        component.setEditable(property.booleanValue());
    }
}
