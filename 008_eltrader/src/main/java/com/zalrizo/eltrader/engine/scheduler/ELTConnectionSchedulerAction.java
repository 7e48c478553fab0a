/*
 * Lists the actions a connection scheduler can take, each with a label, and finds an action by its
 * exact label.
 */
package com.zalrizo.eltrader.engine.scheduler;

public enum ELTConnectionSchedulerAction {

    RESET("Reset"),
    PUT_ON_HOLD("PutOnHold"),
    REMOVE_FROM_HOLD_AND_CONNECT("RemoveFromHoldAndConnect"),
    REMOVE_FROM_HOLD_AND_STAY_DISCONNECTED("RemoveFromHoldAndStayDisconnected"),
    CONNECT_AT_STARTUP("ConnectAtStartUp"),
    CONNECT("Connect"),
    DISCONNECT("Disconnect"),
    MUTE("Mute"),
    UNMUTE("Unmute");

    private final String label;

    private ELTConnectionSchedulerAction(String label) {
        this.label = label;
    }

    /**
     * Matching is case-sensitive: "Connect" gives CONNECT, but "connect" throws.
     */
    public static ELTConnectionSchedulerAction fromString(String label) {
        for (ELTConnectionSchedulerAction value : ELTConnectionSchedulerAction.values()) {
            if (value.label.equals(label)) {
                return value;
            }
        }

        // An unknown label throws instead of returning null.
        throw new IllegalArgumentException("Unknown connection scheduler action '" + label + "'");
    }
}
