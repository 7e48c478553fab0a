package com.zalrizo.recorddata;

import com.zalrizo.util.xml.XMLData;

/**
 * Dummy data provider that does nothing.
 */
public class DummyRDProvider extends RDProvider {

	/**
	 * Every hook is a no-op. Subscriptions never produce updates, reconnecting never throws, and
	 * no alive watcher is created.
	 */
	@Override
	protected void subscribe(IRDRecord record) {
		// do nothing
	}

	@Override
	protected void unsubscribe(String name) {
		// do nothing
	}

	@Override
	protected void resubscribe(IRDRecord record) {
		// do nothing
	}

	@Override
	protected void onRecordUpdate(IRDRecord record, Object param) {
		// do nothing
	}

	@Override
	protected void reconnectImpl() throws Exception {
		// do nothing
	}

	@Override
	protected void createAliveWatcher(XMLData config) {
		// do nothing
	}

}
