/*
 * Maps the "Text" property of a customizable panel onto setCustomComponentName, passing the string
 * through unchanged.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.palette.VCustomizablePanel;

public class CustomPanelTextImplementor extends AbstractCustomPanelImplementor<String> {

    @Override
    public String getPropertyName() {
        return "Text";
    }

    @Override
    public void applyProperty(VCustomizablePanel component, String property) {
        component.setCustomComponentName(property);
    }
    
}
