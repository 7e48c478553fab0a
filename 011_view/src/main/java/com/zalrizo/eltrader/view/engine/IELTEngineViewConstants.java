/*
 * Shared engine-view constants, extending the default set: action command names for connection,
 * monitoring and tool actions, the Message Composer title, default flags that choose which engine
 * updates a view subscribes to, and the keys and file name for the FIX message field renderer
 * settings.
 */
package com.zalrizo.eltrader.view.engine;

import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;

public interface IELTEngineViewConstants extends IELTDefaultConstants {
    // Actions
    public static final String ACTION_EXPORT_DATA = "exportData";
    public static final String ACTION_CONNECTION_MENU = "connectionMenu";
    public static final String ACTION_CONNECTION_TOOLBAR = "connectionToolbar";
    public static final String ACTION_CONNECT = "connect";
    public static final String ACTION_DISCONNECT = "disconnect";
    public static final String ACTION_RESET_SESSION = "resetSession";
    public static final String ACTION_PING_CONNECTION = "pingConnection";
    public static final String ACTION_SEQUENCE_NUMBERS = "sequenceNumbers";
    public static final String ACTION_ADVANCED_LOGON = "advancedLogon";
    public static final String ACTION_PUT_ON_HOLD = "putOnHold";
    public static final String ACTION_REMOVE_FROM_HOLD = "removeFromHold";
    public static final String ACTION_RESEND_MESSAGES = "resendMessages";

    public static final String ACTION_MUTE = "mute";
    public static final String ACTION_UNMUTE = "unmute";

    public static final String ACTION_ENGINE_NETWORK = "engineNetwork";
    public static final String ACTION_EVENT_CONSOLE = "eventConsole";

    public static final String ACTION_REFRESH_VIEW = "refreshView";
    public static final String ACTION_OPEN_VIEW = "openView";
    public static final String ACTION_TOOLS_TOOLBAR = "toolsToolbar";

    public static final String ACTION_UPDATE_PROCESS_INFO = "updateProcessInfo";

    public static final String ACTION_MESSAGE_COMPOSER = "messageComposer";
    public static final String ACTION_ENGINE_CONFIGURATOR = "engineConfigurator";
    public static final String ACTION_METADATA_EDITOR = "metadataEditor";
    public static final String ACTION_LOG_ANALYZER = "logAnalyzer";
    public static final String ACTION_FLOW_MONITOR = "flowMonitor";
    public static final String ACTION_APP_ADMIN_VIEW = "appAdminView";

    public static final String MESSAGE_COMPOSER_TITLE = "Message Composer";

    // flags to subscribe to sequence number or process state updates
    public static final boolean DFLT_SUBSCRIBE_TO_MSG_SEQ_NUM_UPDATES = false;
    public static final boolean DFLT_SUBSCRIBE_TO_PROCESS_STATE_UPDATES = true;

    // Settings string for the renderers
    public static final String RENDERER_SETTINGS_KEY = "MessageFields";

    // FIX messages fields renderer
    public static final String FIX_MESSAGES_FIELDS_RENDERER_SETTINGS_KEY = "FIX Message fields (for orders, targets, etc.)";

    /**
     * This is the renderer settings key with ".format" appended, so both constants have to change
     * together.
     */
    public static final String FIX_MESSAGES_FIELDS_RENDERER_FILE_NAME = "FIX Message fields (for orders, targets, etc.).format";
}
