package com.zalrizo.view.action;

import java.util.EventListener;

/**
 * Listener implementation interface for changes in 
 * the action registry.
 */
public interface IActionRegistryListener 
extends EventListener {

    /**
     * Invoked when an action has changed or an action
     * has been added or removed.
     */
    void actionRegistryChanged(ActionRegistryChangedEvent event);

}
