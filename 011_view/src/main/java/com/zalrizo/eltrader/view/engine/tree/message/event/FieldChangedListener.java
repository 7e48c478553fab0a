package com.zalrizo.eltrader.view.engine.tree.message.event;

import java.util.EventListener;

/**
 * A listener that gets notified when a field changed.
 *
 */
public interface FieldChangedListener extends EventListener
{
    /**
     * Invoked then a field changed.
     *
     * @param event a field changed event.
     */
    public void fieldChanged(FieldChangedEvent event);
}
