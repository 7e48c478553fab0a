/*
 * Palette base for tree combo boxes, with tree model, number format, search and completion
 * properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import java.awt.Component;

/**
 * @param <C> component class
 *
 */
public abstract class VAbstractTreeComboBoxComponent<C extends Component> extends VAbstractTreeComponent<C> {

    public VAbstractTreeComboBoxComponent(String name) {
        super(name);
    }

    @Override
    protected String[] getSpecificPropertyNames() {
        // This replaces the parent's list, so "Tree Model" must be repeated here.
        return new String[] {
                "Tree Model",
                "Number Format",
                "Case Sensitive Search",
                "AutoCompletion",
                "IsOptionalTreeComboBox"
        };
    }

}
