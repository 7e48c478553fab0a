/*
 * Notification that a ComponentModel gained or lost components, carrying the source model, the
 * kind of change and the affected ids; ComponentModel fills the id set with a single id.
 */
package com.zalrizo.view.util.designer.palette;

import java.util.EventObject;
import java.util.Set;

public class ComponentModelChangeEvent extends EventObject {

    public static enum Type {
        ComponentsAdded,
        ComponentsRemoved
    }

    private static final long serialVersionUID = 1L;

    private Type type;
    private Set<String> componentIds;

    public ComponentModelChangeEvent(Object source, Set<String> componentIds, Type type) {
        super(source);
        this.type = type;
        this.componentIds = componentIds;
    }

    public Type getType() {
        return type;
    }

    public Set<String> getComponentIds() {
        return this.componentIds;
    }

}
