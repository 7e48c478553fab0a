/*
 * Pairs tab settings with a mutable identifier and reports the fixed type "Tab Settings", which
 * lets holders of a generic template recognize it.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.util.template.ITemplate;

/**
 * <p>A template for storing tab settings (RPTTabSettings).</p>
 *
 *
 */
public class RPTTabSettingsTemplate implements ITemplate {

    public static final String TYPE = "Tab Settings";
    
    private RPTTabSettings tabSettings;
    private Object identifier;

    /**
     * Both values are kept as given with no null check, so getTabSettings returns whatever was
     * passed.
     */
    public RPTTabSettingsTemplate(RPTTabSettings tabSettings, 
            Object identifier) {
        this.tabSettings = tabSettings;
        this.identifier = identifier;
    }

    public RPTTabSettings getTabSettings() {
        return tabSettings;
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

}
