package com.zalrizo.view.statusbar;

/**
 * This interface is designed to consume actions that should be executed on
 * status event changes
 */
public interface IComponentStatusListener {

	/**
	 * Receives a batch of up/down events to act on together.
	 */
	void processEvent(UpDownStatusViewEvent[] events);
}
