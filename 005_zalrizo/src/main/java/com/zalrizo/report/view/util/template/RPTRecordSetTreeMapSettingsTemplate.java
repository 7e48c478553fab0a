/*
 * Wraps tree map settings with an identifier under the fixed type "Map View Settings", and exposes
 * the settings through both the template interface and the subview-settings interface.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.chart.RPTRecordSetTreeMapSettings;
import com.zalrizo.util.template.ITemplate;

/**
 * <p>A template for storing tree map settings 
 * (RPTRecordSetTreeMapSettings).</p>
 *
 *
 */
public class RPTRecordSetTreeMapSettingsTemplate 
        implements IRPTSubViewSettingsTemplate, ITemplate {

    public static final String TYPE = "Map View Settings";

    private RPTRecordSetTreeMapSettings settings;
    private Object identifier;

    /**
     * Delegates with an empty string as identifier, which setIdentifier can replace later.
     */
    public RPTRecordSetTreeMapSettingsTemplate(
            RPTRecordSetTreeMapSettings settings) {
        this(settings, "");
    }

    public RPTRecordSetTreeMapSettingsTemplate(
            RPTRecordSetTreeMapSettings settings, 
            Object identifier) {
        this.settings = settings;
        this.identifier = identifier;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public Object getIdentifier() {
        return this.identifier;
    }

    public Object getType() {
        return TYPE;
    }

    /**
     * Narrows the return type of IRPTSubViewSettingsTemplate.getSettings, so callers holding this
     * class get typed settings without a cast.
     */
    public RPTRecordSetTreeMapSettings getSettings() {
        return this.settings;
    }

}
