/*
 * Enables or disables any AWT component from the "IsEnabled" boolean, so it is not limited to
 * Swing. Calling setEnabled on a container does not change its children.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Component;

public class IsEnabledPropertyImplementor implements
        IComponentSpecificPropertyImplementor<Component, Value> {

    @Override
    public String getPropertyName() {
        return "IsEnabled";
    }

    @Override
    public Class<Component> getSupportedComponentClass() {
        return Component.class;
    }

    @Override
    public void applyProperty(Component component, Value property) {
        component.setEnabled(property.booleanValue());
    }
}
