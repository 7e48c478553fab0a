/*
 * Sets a component's border from the selected name. Named borders come from the inherited
 * createBorderForName.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class GeneralBorderImplementor extends BorderImplementor<JComponent> {

    @Override
    public Class<JComponent> getSupportedComponentClass() {
        return JComponent.class;
    }

    @Override
    public void applyProperty(JComponent component, SelectedValue property) {
        Object defaultBorder = component.getClientProperty("defaultBorder");
        // "Default" restores the border saved under the client property "defaultBorder", or
        // removes the border when none was saved.
        if("Default".equals(property.toString())) {
            component.setBorder(defaultBorder != null ? (Border)defaultBorder : null);
        } else {
            component.setBorder(createBorderForName(property));
        }
    }

}
