/*
 * Adapts the settings-saver contract to a wrapped handler-based saver: put and get pass through to
 * it, using the history name set by initialize, while the container, child-saver, key-check and
 * root methods all throw UnsupportedOperationException.
 */
package com.zalrizo.view.settings;

import java.util.Map;

public abstract class AbstractCompatibilitySettingsSaver implements ISettingsSaver {

	/**
	 * Subclasses register their value handlers on this shared instance after calling initialize,
	 * since put and get fail for any key without a handler.
	 */
	protected final CompatibilitySettingsSaver compatibilitySettingsSaver_ = new CompatibilitySettingsSaver();

	/**
	 * Sets the history name used by the registered handlers.
	 * @param historyName
	 */
	public void initialize(String historyName) {
		compatibilitySettingsSaver_.setHistoryName(historyName);
	}

	@Override
	public void put(String key, Object value) {
		compatibilitySettingsSaver_.put(key, value);
	}

	@Override
	public Object get(String key) {
		return compatibilitySettingsSaver_.get(key);
	}

	@Override
	public boolean containsKey(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getContainer(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ISettingsSaver getChildSaver(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addContainer(String key, Map<String, Object> container) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getRoot() {
		throw new UnsupportedOperationException();
	}

}
