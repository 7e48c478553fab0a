/*
 * Callback contract whose implementers receive each BackendEvent through processEvent; extending
 * EventListener adds no methods.
 */
package com.zalrizo.app.backend;

import java.util.EventListener;

public interface IBackendListener extends EventListener{
    void processEvent(BackendEvent event);
}
