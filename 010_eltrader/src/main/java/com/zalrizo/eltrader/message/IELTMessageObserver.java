/*
 * Callback through which observers receive each message passed to them.
 */
package com.zalrizo.eltrader.message;

/**
 * Observer of messages.
 */
public interface IELTMessageObserver {
	public void process(ELTMessage m);
}
