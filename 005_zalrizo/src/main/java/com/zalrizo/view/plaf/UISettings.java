/*
 * Base UI settings; every renderer name maps to the "Default" schema.
 */
package com.zalrizo.view.plaf;

/**
 * Holds UI settings.
 */
public abstract class UISettings {
    public String getRendererSchemaName(String name) {
        return "Default";
    }
}
