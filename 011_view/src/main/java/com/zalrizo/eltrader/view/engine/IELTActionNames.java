/*
 * Holds string constants that give the display names of actions, with blank lines splitting them
 * into related sets.
 */
package com.zalrizo.eltrader.view.engine;

/**
 *  Contains constants stored IDs of the action names.
 */
public interface IELTActionNames
{
        /**
         * Interface fields are implicitly public, static and final, so any class can read these
         * without an instance.
         */
        final static String CONNECT_ACTION = "Connect";                                  
        final static String ADVANCED_LOGON_ACTION = "Advanced Logon";
        
        final static String DISCONNECT_ACTION = "Disconnect";                         
        final static String RESET_SESSION_ACTION = "Reset Session";
        final static String PING_CONNECTION_ACTION = "Ping Connection";
        final static String SEQUENCE_NUMBERS_ACTION = "Sequence Numbers";
        
        final static String PROPERTIES_ACTION = "Properties";
        final static String FORMAT_ACTION = "Format";
        final static String CONNECTIONS_ACTION = "Connections";
        
        final static String ENGINE_NETWORK_CONFIG_ACTION = "Engine Network";
        final static String EVENT_CONSOLE_ACTION = "Event Console";
        
        /**
         * Unlike most of the others, these six values have no spaces, so any exact string
         * comparison against them must use this spelling and case.
         */
        final static String RIGHT_TEXT_LABEL_ACTION = "RightText";
        final static String BELOW_TEXT_LABEL_ACTION = "BelowText";
        final static String HIDE_TEXT_LABEL_ACTION = "HideText";
        final static String LARGE_ICON_ACTION = "LargeIcon";
        final static String SMALL_ICON_ACTION = "SmallIcon";
        final static String HIDE_ICON_ACTION = "HideIcon";
        final static String MESSAGE_COMPOSER_ACTION = "Message Composer";
        
        /**
         * Every value in the interface differs from the others, so no two constants share a name.
         */
        final static String CONFIGURE_ACTION = "Configure";
        final static String NOTIFICATIONS_ACTION = "Notifications";
        final static String PREFERENCES_ACTION = "Preferences";
        final static String CONFIGURE_TOOLS_ACTION = "Configure Tools";
}
