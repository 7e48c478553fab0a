/*
 * Registers with the shared RendererSystem a field-metadata renderer scheme built from the current
 * protocol's field metadata. The same display name serves as both its key and its title. The
 * method is protected and static, so this package and subclasses can call it.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSystem;

/**
 * Contains initialization common for other components of Engine tools package.
 * Registers new renderer schemes.
 */
public class ELTVDefaultViewComponent implements IELTEngineViewConstants {
    protected static void initRendererSchema() {
        RendererSystem.getInstance().registerFieldsMetaData(
                "FIX Message fields (for orders, targets, etc.)",
                new DefaultFieldsMetaDataRendererSettings(
                        "FIX Message fields (for orders, targets, etc.)",
                        ELTSystem.protocol().getFieldsMetaData()) {
                    // This override in the anonymous settings subclass turns on XML format support
                    // for the scheme.
                    public boolean isXmlFormatSupport() {
                        return true;
                    }
                });
    }
}
