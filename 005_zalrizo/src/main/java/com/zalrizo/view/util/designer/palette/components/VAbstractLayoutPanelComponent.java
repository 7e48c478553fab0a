/*
 * Palette base for layout panels, adding field metadata and field layout properties to the common
 * ones.
 */
package com.zalrizo.view.util.designer.palette.components;

import java.awt.Component;

/**
 * @param <C> component class
 *
 */
public abstract class VAbstractLayoutPanelComponent<C extends Component> extends VAbstractPaletteComponent<C> {

    public VAbstractLayoutPanelComponent(final String name) {
        super(name);
    }

    @Override
    protected String[] getSpecificPropertyNames() {
        return new String[] {"Fields MetaData", "FieldLayout"};
    }

}
