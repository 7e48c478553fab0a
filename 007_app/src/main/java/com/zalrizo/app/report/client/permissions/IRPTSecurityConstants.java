/*
 * Holds permission name strings as shared constants for the report client.
 */
package com.zalrizo.app.report.client.permissions;

/**
 * Fields in an interface are implicitly public, static and final, so these values are compile-time
 * constants.
 */
public interface IRPTSecurityConstants {
    public static final String ALLOWING_CHANGE_SERVER_ALERTS_PROPERTIES_PERMISSION  = "AllowingChangeServerAlertsProperties";
    
    /**
     * Preferences tab names to hide separated by comma.
     */
    public static final String HIDDEN_PREFERENCES_TABS_PERMISSION = "HiddenPreferencesTabs";
    
    public static final String CONFIGURABLE_SHORTCUT_BAR_PERMISSION = "ConfigurableShortcutBar";
}
