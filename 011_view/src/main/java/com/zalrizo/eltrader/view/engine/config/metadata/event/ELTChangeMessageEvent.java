/*
 * Reports that a message definition, identified by name and type, was appended, changed or
 * deleted. With the constructor private, the three static factories are the way to create one, and
 * each fixes the matching type constant.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.event;

public class ELTChangeMessageEvent {

    public static final int APPEND_EVENT = 0;
    public static final int CHANGE_EVENT = 1;
    public static final int DELETE_EVENT = 2;

    /**
     * The -1 default is always replaced, because the only constructor assigns the code passed by a
     * factory.
     */
    private int eventType = -1;
    private String messageName;
    private String messageType;
    
    private ELTChangeMessageEvent(String messageName, String messageType, int eventType) {
        this.eventType = eventType;
        this.messageName = messageName;
        this.messageType = messageType;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Name comes before type here, matching the constructor; the event type is chosen by which
     * factory is called.
     */
    public static ELTChangeMessageEvent createAppendEvent(String messageName, String messageType) {
        return new ELTChangeMessageEvent(messageName, messageType, APPEND_EVENT);
    }

    public static ELTChangeMessageEvent createChangedEvent(String messageName, String messageType) {
        return new ELTChangeMessageEvent(messageName, messageType, CHANGE_EVENT);
    }

    public static ELTChangeMessageEvent createDeletedEvent(String messageName, String messageType) {
        return new ELTChangeMessageEvent(messageName, messageType, DELETE_EVENT);
    }
}
