package com.zalrizo.view.notification;

import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;

/**
 * Abstract class for notification action
 * implementation.
 */
public abstract class AbstractAction implements IEventDispatcher, INotificationAction {
    /** Event queue of this dispatcher. */
    private EventQueue eventQueue_;

    private String name_;

    /**
     * Constructor.
     */
    public AbstractAction(String name) {
        // The name is required: it also names the event queue created in process.
        if(name == null) {
            throw new IllegalArgumentException("Name should be not null");
        }
        name_ = name;
    }

    public String getName() {
        return name_;
    }

    /**
     * Process obtained event in default implementation
     * put it to {@link EventQueue}.
     * Create one and start its thread if it is necessary.
     * @param obj Event
     * @param alias Alias of instrument or pipe that thrown event
     */
    public void process(Object obj, String alias) {
        // The alias is dropped by default. AlertConsoleAction overrides this to keep it.
        process(obj);
    }

    public void process(Object obj) {
        // The queue is created on the first event and reused for all later ones. It is given this
        // action as its dispatcher.
        if (eventQueue_ == null) {
            eventQueue_ = new EventQueue(this, getName() + " Notification");

            eventQueue_.setDaemon(true);
            eventQueue_.startDispatching();
        }

        eventQueue_.postEvent(obj);
    }

    /**
     * Clone actions
     */
    public Object clone() {
        try {
            // Object.clone is shallow, so once a queue exists a clone shares it. InternalError
            // marks a type expected always to be cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();// this should never happen
        }
    }

}
