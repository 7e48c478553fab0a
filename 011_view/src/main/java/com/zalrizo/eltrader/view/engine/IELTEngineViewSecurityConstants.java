/*
 * Names of the connection-control permissions checked for engine view actions, plus the message
 * text shown when an operation is refused for lack of permission.
 */
package com.zalrizo.eltrader.view.engine;

public interface IELTEngineViewSecurityConstants {
    public static final String CONNECT_PERMISSION = "Connect";
    public static final String ADVANCED_LOGON_PERMISSION = "AdvancedLogon";
    public static final String DISCONNECT_PERMISSION = "Disconnect";
    public static final String RESET_PERMISSION = "Reset";
    public static final String SEQUENCE_NUMBERS_PERMISSION = "SequenceNumbers";
    public static final String RESEND_MESSAGES_PERMISSION = "ResendMessages";
    public static final String PUT_OH_HOLD_PERMISSION = "PutOnHold";
    public static final String REMOVE_FROM_HOLD_PERMISSION = "RemoveFromHold";
    public static final String MUTE_PERMISSION = "Mute";
    public static final String UNMUTE_PERMISSION = "Unmute";

    public static final String NO_RIGHT_MSG = "There is no permission to execute this operation";
}
