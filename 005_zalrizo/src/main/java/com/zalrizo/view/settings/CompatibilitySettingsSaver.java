/*
 * Routes each settings key to a handler registered for it, with separate maps for plain values and
 * for containers. Reads and writes hand the current history name to the handler instead of
 * touching a stored map, so the data lives wherever the handler puts it. Handlers must be
 * registered before use, because an unregistered key throws IllegalStateException.
 */
package com.zalrizo.view.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Delegates saving and loading of values and containers to handlers registered per key.
 *
 */
public class CompatibilitySettingsSaver implements ISettingsSaver {

	private String historyName;

	/**
	 * Keyed by settings key; registering the same key again replaces the earlier handler.
	 */
	private Map<String, IHandler<?>> valueHandlers = new HashMap<String, CompatibilitySettingsSaver.IHandler<?>>();
	private Map<String, IHandler<Map<String,Object>>> containerHandlers = new HashMap<String, CompatibilitySettingsSaver.IHandler<Map<String,Object>>>();

	public void setHistoryName(String historyName) {
		this.historyName = historyName;
	}

	public void addValueHandler(String key, IHandler<?> handler) {
		valueHandlers.put(key, handler);
	}

	public void addContainerHandler(String key, IHandler<Map<String,Object>> handler) {
		containerHandlers.put(key, handler);
	}

	/**
	 * The unchecked cast lets any value through here, so a value of the wrong type fails inside
	 * the handler, not in this method.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void put(String key, Object value) {
		((IHandler<Object>) getHandler(key)).put(historyName, value);
	}

	@Override
	public void addContainer(String key, Map<String, Object> container) {
		getContainerHandler(key).put(historyName, container);
	}

	@Override
	public Object get(String key) {
		return getHandler(key).get(historyName);
	}

	@Override
	public boolean containsKey(String key) {
		return false;
	}

	@Override
	public Map<String, Object> getContainer(String key) {
		return getContainerHandler(key).get(historyName);
	}

	@Override
	public ISettingsSaver getChildSaver(String key) {
		// The map-based saver copies the container it is given, so changes made through the child
		// saver do not reach the container handler.
		return new SettingsSaver(getContainer(key));
	}

	@Override
	public Map<String, Object> getRoot() {
		throw new UnsupportedOperationException();
	}

	private IHandler<?> getHandler(String key) {
		IHandler<?> h = valueHandlers.get(key);
		if (h != null) {
			return h;
		}
		else {
			throw new IllegalStateException("Handler for '" + key + "' history key is not registered.");
		}
	}

	private IHandler<Map<String,Object>> getContainerHandler(String key) {
		IHandler<Map<String,Object>> h = containerHandlers.get(key);
		if (h != null) {
			return h;
		}
		else {
			throw new IllegalStateException("Handler for '" + key + "' history key is not registered.");
		}
	}

	public interface IHandler<V> {
		public void put(String historyName, V value);
		public V get(String historyName);
	}
}
