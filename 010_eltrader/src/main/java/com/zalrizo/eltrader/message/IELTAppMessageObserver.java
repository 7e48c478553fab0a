package com.zalrizo.eltrader.message;

/**
 * Observer of application messages
 * (see <code>ELTAppMessageObserverAdapter</code>).
 */
public interface IELTAppMessageObserver extends IELTMessageObserver {
}
