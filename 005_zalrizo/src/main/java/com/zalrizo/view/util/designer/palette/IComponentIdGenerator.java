/*
 * Produces component IDs, records IDs already in use, and can be reset.
 */
package com.zalrizo.view.util.designer.palette;

public interface IComponentIdGenerator {

    public String generateId(IVPaletteComponent component);
    public void registerExistingComponent(IVPaletteComponent component, String componentId);
    public void reset();

}
