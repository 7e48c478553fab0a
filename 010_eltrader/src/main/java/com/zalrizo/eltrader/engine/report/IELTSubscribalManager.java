/*
 * Starts and stops a state report's feed of message information per connection and of process
 * information per process handle, with paired subscribe and unsubscribe calls.
 */
package com.zalrizo.eltrader.engine.report;

import com.zalrizo.eltrader.engine.ELTConnectionName;

/**
 * Manages the subscriptions of a state report to the engine's connection and process information.
 */
public interface IELTSubscribalManager {

    public void subscribeForMessageInfo(ELTConnectionName[] connectionNameList);

    public void unsubscribeForMessageInfo(ELTConnectionName[] connectionNameList);

    public void subscribeForProcessInfo(String[] processHandles);

    public void unsubscribeForProcessInfo(String[] processHandles);
}
