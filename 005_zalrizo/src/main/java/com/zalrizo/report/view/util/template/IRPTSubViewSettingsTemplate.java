package com.zalrizo.report.view.util.template;

/**
 * <p>A template containing the settings of a subview.</p>
 *
 *
 */
public interface IRPTSubViewSettingsTemplate {

    /**
     * Implementors may narrow this return type to their own settings class.
     */
    Object getSettings();

}
