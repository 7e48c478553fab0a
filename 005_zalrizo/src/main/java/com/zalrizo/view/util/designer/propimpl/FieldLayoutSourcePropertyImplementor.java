/*
 * Applies a field layout by letting the layout source install itself into the panel. This reverses
 * the usual pattern, where the component receives the value.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.IFieldLayoutSource;
import com.zalrizo.view.util.designer.IVCustomFieldLayoutPanel;

public class FieldLayoutSourcePropertyImplementor implements
        IComponentSpecificPropertyImplementor<IVCustomFieldLayoutPanel, IFieldLayoutSource> {

    @Override
    public String getPropertyName() {
        return "FieldLayout";
    }

    @Override
    public Class<IVCustomFieldLayoutPanel> getSupportedComponentClass() {
        return IVCustomFieldLayoutPanel.class;
    }

    @Override
    public void applyProperty(IVCustomFieldLayoutPanel component, IFieldLayoutSource property) {
        // A null source throws NullPointerException here, before the panel is touched.
        property.install(component);
    }

}
