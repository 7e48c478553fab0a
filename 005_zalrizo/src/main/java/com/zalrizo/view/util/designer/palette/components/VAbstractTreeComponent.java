/*
 * Palette base for tree components, adding a "Tree Model" property to the common ones.
 */
package com.zalrizo.view.util.designer.palette.components;

import java.awt.Component;

/**
 * @param <C> component class
 *
 */
public abstract class VAbstractTreeComponent<C extends Component> extends VAbstractPaletteComponent<C> {

    public VAbstractTreeComponent(String name) {
        super(name);
    }

    @Override
    protected String[] getSpecificPropertyNames() {
        return new String[] {
                "Tree Model"
        };
    }

}
