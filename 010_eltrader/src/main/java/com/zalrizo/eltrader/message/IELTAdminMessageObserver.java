/*
 * Callback for administrative messages, added to the general message callback it inherits.
 */
package com.zalrizo.eltrader.message;

/**
 * Observer of administrative messages
 * (see <code>ELTAdminMessageObserverAdapter</code>).
 */
public interface IELTAdminMessageObserver extends IELTMessageObserver {
	public void process(ELTAdminMessage m);
}
