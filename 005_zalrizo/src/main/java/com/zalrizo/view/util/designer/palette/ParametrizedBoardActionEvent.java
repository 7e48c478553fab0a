/*
 * Action event that carries a parameter object together with a board event type saying whether
 * components were added, removed or had their properties changed.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.action.ParameterizedActionEvent;

public class ParametrizedBoardActionEvent extends ParameterizedActionEvent {

    private static final long serialVersionUID = 1L;
	private EventType eventType;

	public static enum EventType {
		ComponentsAdded, ComponentsRemoved, PropertiesChanged
	}

	public ParametrizedBoardActionEvent(Object source, int id, String command, Object params, EventType type) {
		super (source, id, command, params);
		this.eventType = type;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * Compares enum constants by identity; an event built with a null type matches only
     * hasType(null).
     */
    public boolean hasType(EventType type) {
        return eventType == type;
    }

    @Override
    public String toString() {
        // For example,
        // "com.zalrizo.view.util.designer.palette.ParametrizedBoardActionEvent-ComponentsAdded".
        return ParametrizedBoardActionEvent.class.getName() + "-" + getEventType();
    }
}
