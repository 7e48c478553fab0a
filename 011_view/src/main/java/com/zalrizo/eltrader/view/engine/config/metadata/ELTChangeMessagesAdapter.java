/*
 * Empty implementation of IELTChangeMessagesListener: each callback here ignores its event, so a
 * subclass overrides only the message notifications it needs.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeMessageEvent;

public class ELTChangeMessagesAdapter implements IELTChangeMessagesListener {

	public void messageAdded(ELTChangeMessageEvent event) {
		// not implemented
	}

	public void messageChanged(ELTChangeMessageEvent event) {
		// not implemented
	}

	public void messageDeleted(ELTChangeMessageEvent event) {
		// not implemented
	}

	/**
	 * Empty like the other callbacks, so an override need not call super.
	 */
	public void messageEvent(ELTChangeMessageEvent event) {
		// not implemented
	}

}
