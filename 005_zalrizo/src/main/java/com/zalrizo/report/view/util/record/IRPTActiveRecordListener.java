package com.zalrizo.report.view.util.record;

import java.util.EventListener;

/**
 * Interface to be implemented to receive event about records that were activated in the some
 * view.
 * An instance of {@link IRPTActiveRecordProvider} fires events to the notify provided listeners
 * about record activations.
 * Fired activation event contains information about {@link IRPTRecord records} which are active
 * right now. Activation where cleared when and empty array of records is send to listeners.
 */
public interface IRPTActiveRecordListener extends EventListener
{
    /**
     * Process the event informed us about record activations of provider this listener was added to.
     * @param e active record event
     */
    public void processEvent(RPTActiveRecordEvent e);
}
