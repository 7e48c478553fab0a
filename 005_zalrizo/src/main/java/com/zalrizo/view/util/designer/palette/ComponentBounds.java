/*
 * Pairs a Bounds value, passed to the Bounds constructor, with the id of a placed component and
 * the name of the palette entry it was created from.
 */
package com.zalrizo.view.util.designer.palette;

public class ComponentBounds extends Bounds {
    private String componentId;
    private String paletteComponentName;

    public ComponentBounds(Bounds bounds, String componentId, String paletteComponentName) {
        super(bounds);
        this.componentId = componentId;
        this.paletteComponentName = paletteComponentName;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getPaletteComponentName() {
        return paletteComponentName;
    }
}
