/*
 * Palette base for scrollable lists, where each subclass fixes at construction whether multiple
 * selection is allowed.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VScrollableList;

abstract class AbstractListComponent extends VAbstractBorderedPaletteComponent<VScrollableList> {
    /**
     * Set once by the constructor and applied to every list passed to initialize.
     */
    private boolean multiSelectionEnabled;

    public AbstractListComponent(String name, boolean multiSelectionEnabled) {
        super(name);
        this.multiSelectionEnabled = multiSelectionEnabled;
    }

    public void initialize(VScrollableList component) {
        super.initialize(component);
        component.setMultiSelectionEnabled(multiSelectionEnabled);
    }

    protected String[] getSpecificPropertyNames() {
        return new String[] {
                "Dictionary",
                "BorderColor"
        };
    }

    public Class<VScrollableList> getComponentClass() {
        return VScrollableList.class;
    }
}
