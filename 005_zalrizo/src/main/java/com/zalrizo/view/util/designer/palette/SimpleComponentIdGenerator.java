/*
 * Supplies the component's name with all spaces removed as the name part of generated ids, for
 * example Text Field becomes TextField.
 */
package com.zalrizo.view.util.designer.palette;

public class SimpleComponentIdGenerator extends ComponentCounterIdGenerator {

    @Override
    protected String getComponentName(IVPaletteComponent component) {
        return component.getName().replace(" ","");
    }
}
