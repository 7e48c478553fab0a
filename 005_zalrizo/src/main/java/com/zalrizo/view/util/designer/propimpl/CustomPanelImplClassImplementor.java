/*
 * Stores the "Custom Panel Impl" string on a customizable panel as its custom component
 * implementation class name, passing the string through unchanged.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.palette.VCustomizablePanel;

public class CustomPanelImplClassImplementor extends AbstractCustomPanelImplementor<String> {

    @Override
    public String getPropertyName() {
        return "Custom Panel Impl";
    }
    
    @Override
    public void applyProperty(VCustomizablePanel component, String property) {
        component.setCustomComponentImplClassName(property);
    }
}
