package com.zalrizo.eltrader.engine.report;

import com.zalrizo.eltrader.engine.ELTConnectionName;

import java.util.EventListener;

/**
 * Listener notified by <code>ELTEngineStateReport</code> when the state of a connection changes.
 */
public interface IELTConnectionStateListener extends EventListener {

	/**
	 * @param connection connection whose state changed
	 */
	public void stateChanged(ELTConnectionName connection);
}
