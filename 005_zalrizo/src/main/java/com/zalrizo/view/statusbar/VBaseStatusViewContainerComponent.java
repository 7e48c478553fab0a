/*
 * Base panel that gives each container instance its own integer id, drawn from one counter shared
 * by all instances.
 */
package com.zalrizo.view.statusbar;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class VBaseStatusViewContainerComponent extends VBaseStatusViewComponent {

	protected VBaseStatusViewContainerComponent() {
		
	}

	/**
	 * Returns the unique id of this container instance.
	 */
	int getId() {
		return contId_;
	}

	private static AtomicInteger idCounter = new AtomicInteger(0);

	/**
	 * Assigned at construction, so the first instance gets 0 and the next 1; getAndIncrement keeps
	 * ids distinct even when built on several threads.
	 */
	private int contId_ = idCounter.getAndIncrement();

	private static final long serialVersionUID = 1L;
}
