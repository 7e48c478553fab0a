/*
 * Single callback that receives each RPTEvent from the source.
 */
package com.zalrizo.report;

import java.util.EventListener;

/**
 * Receives the events of an {@link IRPTEventSource}.
 */
public interface IRPTEventListener extends EventListener {
	public void processEvent(RPTEvent event);
}
