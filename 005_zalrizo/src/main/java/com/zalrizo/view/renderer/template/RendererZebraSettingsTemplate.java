package com.zalrizo.view.renderer.template;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.view.renderer.ZebraRuleSettings;

/**
 * Renderer format template
 */
public class RendererZebraSettingsTemplate implements ITemplate {
    /** Template "real" type */
    public static final String TYPE = "Renderer Zebra Format";

    /**
     * The settings are kept as given and cannot be replaced after construction.
     */
    private ZebraRuleSettings zebraSettings;

    private Object identifier;

    public RendererZebraSettingsTemplate (ZebraRuleSettings zebraSettings, Object identifier) {
        this.zebraSettings = zebraSettings;
        this.identifier = identifier;
    }

    public ZebraRuleSettings getZebraSettings() {
        return zebraSettings;
    }

    /** Sets template identifier
     * @param anIdentifier new identifier
     */
    public void setIdentifier(Object anIdentifier) {
        identifier = anIdentifier;
    }

    /**
     * Returns identifier
     * @return Object
     */
    public Object getIdentifier() {
        return identifier;
    }

    /**
     * Returns type of template
     * @return Object
     */
    public Object getType() {
        // XmlRendererZebraSettingsTemplateConverter returns this same constant, which pairs
        // templates of this type with that converter.
        return TYPE;
    }
}
